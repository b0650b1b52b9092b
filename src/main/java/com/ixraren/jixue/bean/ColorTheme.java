/*
 * Parses a color theme from JSON with opt reads only, so a missing id becomes 0 and missing names,
 * icons or RGB strings become empty strings.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorTheme implements Serializable {

	private static final long serialVersionUID = -8846653423742229194L;

	public String name, rgb, headerRgb, icon;
	public int id;

	public static ColorTheme fromJson(JSONObject json) throws JSONException {
		ColorTheme t = new ColorTheme();
		t.id = json.optInt("id");
		t.name = json.optString("name");
		t.icon = json.optString("icon");
		t.rgb = json.optString("rgb");
		t.headerRgb = json.optString("header_rgb");
		return t;
	}
}
