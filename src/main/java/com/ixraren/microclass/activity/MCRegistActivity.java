/*
 * Registration screen for this app, built on the shared base register activity. It titles the page
 * and posts the mobile number, password, SMS code, app-wide user type, invitation code and a fixed
 * role to the register API. It also sets up QQ and WeChat sign-in with this app's keys. The login
 * button opens the login screen with the same extras and closes this one.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseRegisterActivity;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ThirdPartyAuth;
import com.ixraren.microclass.R;

public class MCRegistActivity extends BaseRegisterActivity {

	@Override
	protected void doRegister(String smscode, String identity, String password, String inviteCode) {
		// Arguments alternate between a form field name and its value.
		new ApiRequest(99, ApiUrls.REGISTER, 6, this)
			.send("mobile", identity,
					"password", password,
					"smscode", smscode,
					"utype", String.valueOf(TupoApp.userType),
					"invitation_code", inviteCode,
					"role", Integer.valueOf(2));
	}

	@Override
	protected void applyTitle(TextView titleView) {
		titleView.setText(R.string.register);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.login) {
			Intent intent = new Intent(this, MCLoginActivity.class);
			intent.putExtra("inside_login", true);
			intent.putExtra("from", fromSource);
			startActivity(intent);
			close();
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void initThirdPartyLogin() {
		ThirdPartyAuth.init(this, DensityUtil.getString(R.string.APP_ID_QQ_MC), DensityUtil.getString(R.string.APP_KEY_QQ_MC),
				DensityUtil.getString(R.string.APP_ID_WECHAT_MC), DensityUtil.getString(R.string.APP_SECRET_WECHAT_MC));
	}
	
}
