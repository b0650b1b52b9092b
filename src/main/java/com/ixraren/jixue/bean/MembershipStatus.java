/*
 * Parses a member's status in a channel from JSON. Every key is optional: missing ints and the
 * trial start time become 0, and joined becomes false.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipStatus implements Serializable {
	private static final long serialVersionUID = -7034111582978910668L;

	public int customStatus, role, expireDay;
	public long freeTrialStartTime;
	public boolean joined;

	public static MembershipStatus fromJson(JSONObject json) throws JSONException {
		MembershipStatus ms = new MembershipStatus();
		ms.customStatus = json.optInt("custom_status");
		ms.freeTrialStartTime = json.optLong("free_trial_start_time");
		ms.joined = json.optBoolean("joined");
		ms.role = json.optInt("role");
		ms.expireDay = json.optInt("expire_day");
		return ms;
	}
}
