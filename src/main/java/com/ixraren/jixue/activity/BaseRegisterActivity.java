/*
 * Base register screen. onCreate builds the layout and lets the subclass set the title and
 * third-party login. The register button checks the phone and password, then passes all four
 * fields to the subclass's doRegister. The reply comes back through onSuccess: code 0 opens the
 * login screen with the same fromSource and closes this one.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.util.IntentUtil;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;

/**
 * The register screen: phone number, SMS code, password and invitation code; a new account goes
 * on to the login screen, a refused one shows the server's message.
 */
public abstract class BaseRegisterActivity extends BaseTupoActivity {

	/**
	 * The screen that asked for the login (extra "from")
	 */
	protected String fromSource;

	private EditText mobileEdit, smsEdit, passwordEdit, inviteEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_register);
		fromSource = getIntent().getStringExtra("from");
		applyTitle((TextView) findViewById(R.id.home_left));
		mobileEdit = (EditText) findViewById(R.id.identity);
		smsEdit = (EditText) findViewById(R.id.smscode);
		passwordEdit = (EditText) findViewById(R.id.password);
		inviteEdit = (EditText) findViewById(R.id.invitation_code);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		initThirdPartyLogin();
	}

	protected abstract void doRegister(String smscode, String identity, String password, String inviteCode);

	protected abstract void applyTitle(TextView titleView);

	protected abstract void initThirdPartyLogin();

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.home) {
			// The back button closes this screen directly, whereas the login screen goes through
			// onBackPressed.
			close();
		} else if (view.getId() == R.id.register_button) {
			String mobile = mobileEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			// Only the phone and password are checked here. An empty SMS code or invitation code
			// is passed on as an empty string.
			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.show(R.string.toast_input_phone);
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(R.string.toast_input_password);
			} else {
				// Arguments follow doRegister's order: SMS code first, then phone, password and
				// invitation code.
				doRegister(smsEdit.getText().toString().trim(), mobile, password, inviteEdit.getText().toString().trim());
			}
		}
	}

	@Override
	public void onSuccess(NetworkEvent event) {
		super.onSuccess(event);
		try {
			if (event.response.code == 0) {
				ToastUtil.show(R.string.toast_register_ok);
				// fromSource is carried on to the login screen, so the screen that asked for the
				// login is still known after registering.
				startActivity(IntentUtil.getLoginIntent(this, true, fromSource));
				close();
			} else {
				ToastUtil.show(ApiJsonParser.parseApiResult(event.response.body).text);
			}
		} catch (Exception e) {
			ToastUtil.show(R.string.toast_network_error);
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message, NetworkEvent event) {
		super.onFailure(requestId, errorCode, message, event);
		ToastUtil.show(R.string.toast_network_error);
	}
}
