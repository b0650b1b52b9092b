/*
 * Parses one page of xuetuan channels with category lists from JSON. The page number, selected ids
 * and total_in_lesson are optional ints, the two category arrays are optional and read as
 * ColorTheme entries, and each element of the required "xuetuan" array becomes a Channel.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class XuetuanPage implements Serializable {
    private static final long serialVersionUID = -7091541395920885146L;
    public ArrayList<ColorTheme> topCategories;
    public ArrayList<ColorTheme> subCategories;

    public ArrayList<Channel> xuetuans;

    public int page;

    public int selectSubCategoryId;
    public int selectTopCategoryId;

    public int totalInLesson;

    /**
     * Unlike CoursePage.parse, the page number and selected ids default to 0 here; a missing
     * "xuetuan" array, or an element that is not an object in any of the three arrays, throws
     * JSONException.
     */
    public static XuetuanPage parse(JSONObject jo) throws JSONException {
        XuetuanPage xuetuanPage = new XuetuanPage();

        xuetuanPage.page = jo.optInt("p");

        xuetuanPage.selectSubCategoryId = jo.optInt("select_sub_category_id");
        xuetuanPage.selectTopCategoryId = jo.optInt("select_top_category_id");

        // Read with optInt, so 0 when "total_in_lesson" is absent.
        xuetuanPage.totalInLesson = jo.optInt("total_in_lesson");

        xuetuanPage.topCategories = new ArrayList<ColorTheme>();
        JSONArray ja = jo.optJSONArray("top_category");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            xuetuanPage.topCategories.add(ColorTheme.fromJson(ja.getJSONObject(i)));
        }

        xuetuanPage.subCategories = new ArrayList<ColorTheme>();
        ja = jo.optJSONArray("sub_category");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            xuetuanPage.subCategories.add(ColorTheme.fromJson(ja.getJSONObject(i)));
        }

        xuetuanPage.xuetuans = new ArrayList<Channel>();
        ja = jo.getJSONArray("xuetuan");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            xuetuanPage.xuetuans.add(Channel.fromJson(ja.getJSONObject(i)));
        }

        return xuetuanPage;
    }

}
