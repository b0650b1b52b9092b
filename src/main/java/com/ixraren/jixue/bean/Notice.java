package com.ixraren.jixue.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Notice implements Serializable {
    private static final long serialVersionUID = -7354852337664544758L;
    public String title;
    public long timestamp;
    public ArrayList<NoticeItem> items;

    public static class NoticeItem implements Serializable {
        public int type;
        public String label;
        public String subtitle;
        public String url;
    }
}
