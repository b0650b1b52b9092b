/*
 * Parses one page of courses with its category lists from JSON. parse reads the courses, then the
 * page number and the two selected category ids, then the sub and top categories as ColorTheme
 * entries. The arrays are optional and give empty lists when absent, while the page number and
 * both selected ids are required.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程数据
 * 
 */
public class CoursePage implements Serializable {
    private static final long serialVersionUID = 4525240997531250363L;
    public ArrayList<ColorTheme> topCategories;
    public ArrayList<ColorTheme> subCategories;
    public ArrayList<Course> courses;

    public int page;

    public int selectSubCategoryId;
    public int selectTopCategoryId;

    /**
     * Throws JSONException on a missing "p" or selected id, or on a course element that is not an
     * object or lacks a "leader" object; no partly built page is returned.
     */
    public static CoursePage parse(JSONObject jo) throws JSONException {
        CoursePage coursePage = new CoursePage();
        coursePage.courses = new ArrayList<Course>();
        JSONArray ja = jo.optJSONArray("courses");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            coursePage.courses.add(Course.fromJson(ja.getJSONObject(i)));
        }

        coursePage.page = jo.getInt("p");

        coursePage.selectSubCategoryId = jo.getInt("select_sub_category_id");
        coursePage.selectTopCategoryId = jo.getInt("select_top_category_id");

        coursePage.subCategories = new ArrayList<ColorTheme>();
        ja = jo.optJSONArray("sub_category");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            coursePage.subCategories.add(ColorTheme.fromJson(ja.getJSONObject(i)));
        }

        coursePage.topCategories = new ArrayList<ColorTheme>();
        ja = jo.optJSONArray("top_category");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            coursePage.topCategories.add(ColorTheme.fromJson(ja.getJSONObject(i)));
        }
        return coursePage;
    }

    /**
     * One course entry with its channel, name, icon, id, leader and start value.
     */
    public static class Course implements Serializable {
        private static final long serialVersionUID = 8897357691490107019L;
        public String channelName;
        public String courseName;
        public String icon;
        public int id;
        public Member leader;
        /**
         * Read with optLong, so 0 when "start" is absent.
         */
        public long start;

        /**
         * Every field except the leader is optional; "leader" must be an object, parsed by
         * Member.parse.
         */
        public static Course fromJson(JSONObject jo) throws JSONException {
            Course course = new Course();
            course.channelName = jo.optString("channel_name");
            course.courseName = jo.optString("course_name");
            course.icon = jo.optString("icon");
            course.id = jo.optInt("id");
            course.leader = Member.parse(jo.getJSONObject("leader"));
            course.start = jo.optLong("start");
            return course;
        }
    }
}
