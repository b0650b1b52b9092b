/*
 * Base login screen. onCreate builds the layout, prefills the phone from UserPrefs and then lets
 * the subclass add third-party login. The login button checks the fields and hands them to the
 * subclass's doLogin. That request's reply comes back through onSuccess or onFailure.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baseapp.prefs.UserPrefs;
import com.ixraren.jixue.base.BaseTupoActivity;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.util.ToastUtil;
import com.ixraren.microclass.R;

/**
 * The login screen: phone number and password; a successful login fills TupoApp.account and
 * closes the screen, a refused one shows the server's message.
 */
public abstract class BaseLoginActivity extends BaseTupoActivity {

	protected TextView titleView;

	/**
	 * The screen that asked for the login (extra "from")
	 */
	protected String fromSource;

	private EditText identityEdit, passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_login);
		titleView = (TextView) findViewById(R.id.home_left);
		fromSource = getIntent().getStringExtra("from");
		identityEdit = (EditText) findViewById(R.id.identity);
		passwordEdit = (EditText) findViewById(R.id.password);
		// Prefilled with the phone of the last accepted login, which onSuccess stores.
		identityEdit.setText(UserPrefs.getPhone());
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		// Called last, so the subclass can rely on every view and fromSource being set.
		initThirdPartyLogin();
	}

	protected void showBackButton(boolean show) {
		findViewById(R.id.home).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.home) {
			onBackPressed();
		} else if (view.getId() == R.id.login_button) {
			// The phone is trimmed but the password is not, so spaces in a password are kept. An
			// empty phone is reported before an empty password.
			String identity = identityEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(identity)) {
				ToastUtil.show(R.string.toast_input_phone);
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(R.string.toast_input_password);
			} else {
				doLogin(identity, password);
			}
		}
	}

	protected abstract void doLogin(String username, String password);

	protected abstract void initThirdPartyLogin();

	@Override
	public void onSuccess(NetworkEvent event) {
		super.onSuccess(event);
		try {
			// Code 0 means the login was accepted, and only then is the typed phone saved. A
			// refused login leaves the stored phone unchanged.
			if (event.response.code == 0) {
				ApiJsonParser.applyDetailToApp(event.response.body);
				UserPrefs.setPhone(identityEdit.getText().toString().trim());
				close();
			} else {
				ToastUtil.show(ApiJsonParser.parseApiResult(event.response.body).text);
			}
		} catch (Exception e) {
			ToastUtil.show(R.string.toast_login_fail);
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message, NetworkEvent event) {
		super.onFailure(requestId, errorCode, message, event);
		// Every network failure shows the same toast, whatever the error code.
		ToastUtil.show(R.string.toast_network_error);
	}
}
