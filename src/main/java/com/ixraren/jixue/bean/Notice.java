package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One lesson of a course's table: its title, planned start and speakers.
 */
public class Notice implements Serializable {
    private static final long serialVersionUID = -7354852337664544758L;
    public String title;
    public long timestamp;
    public ArrayList<NoticeItem> speakers;

    public static class NoticeItem implements Serializable {
        public int userId;
        public String name;
        public String photo;
        public String school;
    }
}
