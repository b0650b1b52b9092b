/*
 * Login screen for this app, built on the shared base login activity. It sets the title text and
 * icon, hides the home and back controls, and sends the username and password to the login API. It
 * also sets up QQ and WeChat sign-in with this app's keys. The register button moves to the
 * registration screen and closes this one. Back broadcasts a close-all request, finishes, and
 * clears the cache.
 */
package com.ixraren.microclass.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.ixraren.jixue.activity.BaseLoginActivity;
import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.util.DensityUtil;
import com.ixraren.jixue.util.ThirdPartyAuth;
import com.ixraren.microclass.AppConstants;
import com.ixraren.microclass.R;

public class MCLoginActivity extends BaseLoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(DensityUtil.getString(R.string.login));
		Drawable d = DensityUtil.getDrawable(R.drawable.title_name_icon_new);
		// A drawable needs bounds before setCompoundDrawables can draw it, so its minimum size is
		// used.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        titleView.setCompoundDrawables(d, null, null, null);
        titleView.setCompoundDrawablePadding(DensityUtil.dp2px(5));
		findViewById(R.id.home).setVisibility(View.GONE);
		showBackButton(false);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.register) {
			Intent intent = new Intent(this, MCRegistActivity.class);
	        // The source and the in-login flag go to the registration screen, which passes the
	        // same extras back when switching to login.
	        intent.putExtra("from", fromSource);
	        intent.putExtra("inside_login", true);
			startActivity(intent);
			
			close();
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void doLogin(String username, String password) {
		new ApiRequest(100, AppConstants.ApiUrls.LOGIN_URL, 3, this)
			.send("identity", username, "password", password);
	}

	@Override
	protected void initThirdPartyLogin() {
		ThirdPartyAuth.init(this, DensityUtil.getString(R.string.APP_ID_QQ_MC), DensityUtil.getString(R.string.APP_KEY_QQ_MC),
				DensityUtil.getString(R.string.APP_ID_WECHAT_MC), DensityUtil.getString(R.string.APP_SECRET_WECHAT_MC));
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setAction("close.all.activity");
		TupoApp.broadcastManager.sendBroadcast(intent);

		finish();
		CacheManager.clear();
		overridePendingTransition(0, R.anim.pop_hide_anim);
	}
	
}
