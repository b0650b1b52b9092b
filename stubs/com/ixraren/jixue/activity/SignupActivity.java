package com.ixraren.jixue.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the group's sign-up screen, a payment that cannot be had here: it takes no payment
 * and answers unpaid (RESULT_CANCELED) at once. Only a test's own call to answerPaid makes the
 * next sign-up answer paid (RESULT_OK).
 */
public class SignupActivity extends Activity {

	private static boolean paid;

	/** For tests only */
	public static void answerPaid() {
		paid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		paid = false;
		finish();
	}
}
