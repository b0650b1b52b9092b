/*
 * Parses a page of collection items from JSON: each element of the "data" array becomes a
 * CollectionItem, in order.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedPage implements Serializable {
    private static final long serialVersionUID = 5141269846283541859L;
    public ArrayList<CollectionItem> items = new ArrayList<>();
    public boolean hasMore;

    public static FeedPage fromJson(JSONObject jo) throws JSONException {
        FeedPage feedPage = new FeedPage();
        // An absent flag reads as true, meaning more pages are available.
        feedPage.hasMore = jo.optBoolean("has_more", true);
        // getJSONArray throws JSONException when "data" is missing or not an array.
        JSONArray ja = jo.getJSONArray("data");
        if (ja != null)
            for (int i = 0; i < ja.length(); i++) {
                CollectionItem item = CollectionItem.fromJson(ja.getJSONObject(i));
                feedPage.items.add(item);
            }
        return feedPage;
    }
}
