package com.baseapp.prefs;

import com.baseapp.core.prefs.PreferenceStore;

/**
 * The user's account details kept on the phone.
 */
public class UserPrefs {

	/**
	 * The phone number of the last login, "" when there is none
	 */
	public static String getPhone() {
		return PreferenceStore.getInstance().getString("phone", "");
	}

	/**
	 * The login screen reads this back to fill its phone box.
	 */
	public static void setPhone(String phone) {
		PreferenceStore.getInstance().putString("phone", phone);
	}
}
