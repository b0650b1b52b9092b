/*
 * Groups rated items by rating: parse reads a JSON array with fastjson into RatedItems, sorts them
 * by ascending rating, then walks them once, starting a new list each time the rating changes and
 * storing it in the map under that rating.
 */
package com.ixraren.jixue.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatingGroups {
    /**
     * Each list holds one rating's items; Collections.sort is stable, so within a rating the items
     * keep their input order.
     */
    public Map<Integer, List<RatedItem>> groupsByRating = new HashMap<Integer, List<RatedItem>>();

    public static class RatedItem implements Comparable {
        public long id;

        public int rating;
        public String name;
        public boolean checked;

        @Override
        public int compareTo(Object o) {
            return compareRating((RatedItem) o);
        }

        public RatedItem() {
        }

        public RatedItem(long id, int rating, String name) {
            this.id = id;
            this.rating = rating;
            this.name = name;
        }

        /**
         * Fills this instance and returns it, so new RatedItem().fromJson(jo) builds and fills in
         * one expression; absent numbers become 0.
         */
        public RatedItem fromJson(JSONObject jo) {
            id = jo.getLongValue("id");
            rating = jo.getIntValue("rating");
            name = jo.getString("name");
            return this;
        }

        // 从小到大
        public int compareRating(RatedItem another) {
            return rating - another.rating;
        }

        @Override
        public boolean equals(Object o) {
            return ((RatedItem) o).id == id;
        }
    }

    public static RatingGroups parse(String input) {
        RatingGroups ratingGroups = new RatingGroups();
        JSONArray ja = JSONArray.parseArray(input);
        ArrayList<RatedItem> ratedItems = new ArrayList<RatedItem>();
        for (int i = 0; i < ja.size(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            ratedItems.add(new RatedItem().fromJson(jo));
        }
        Collections.sort(ratedItems);
        // Worked case: ratings 3, 1, 3 sort to 1, 3, 3, and the loop builds {1: [first], 3:
        // [second, third]}.
        int lastRating = -1;
        List<RatedItem> ratedItemList = null;
        for (int i = 0; i < ratedItems.size(); i++) {
            RatedItem item = ratedItems.get(i);
            // Sorting makes equal ratings adjacent, so one pass holding a single current list is
            // enough.
            if (lastRating != item.rating) {
                ratedItemList = new ArrayList<RatedItem>();
                ratingGroups.groupsByRating.put(item.rating, ratedItemList);
                lastRating = item.rating;
            }
            ratedItemList.add(item);
        }
        return ratingGroups;
    }
}
