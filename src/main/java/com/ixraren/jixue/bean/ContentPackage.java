/*
 * Parses content packages from JSON: parseList walks the "packages" array and hands each element
 * to parse, which requires all six fields.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPackage implements Serializable {
    private static final long serialVersionUID = 6576385840099555955L;
    public int packageId;
    public boolean enabled;
    public String coverPhoto;
    public String description;
    public String packageName;
    public String downloadUrl;

    /**
     * A missing "packages" array gives an empty list.
     */
    public static ArrayList<ContentPackage> parseList(JSONObject jo) throws JSONException{
        ArrayList<ContentPackage> list = new ArrayList<ContentPackage>();
        JSONArray ja = jo.optJSONArray("packages");
        for (int i=0;ja!=null && i<ja.length();i++) {
            list.add(parse(ja.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Uses strict getters, so a missing or wrongly typed key among the six throws JSONException,
     * and inside parseList that fails the whole list.
     */
    public static ContentPackage parse(JSONObject iom) throws JSONException{
        ContentPackage pack = new ContentPackage();
        pack.packageId = iom.getInt("package_id");
        pack.enabled = iom.getBoolean("is_enabled");
        pack.coverPhoto = iom.getString("cover_photo");
        pack.description = iom.getString("description");
        pack.packageName = iom.getString("package_name");
        pack.downloadUrl = iom.getString("download_url");
        return pack;
    }
}
