package com.ixraren.jixue.bean;

import java.io.Serializable;

/**
 * Serializable summary of one chat session for a list row: photo, title, count and last activity
 * time.
 */
public class ChatSession2 implements Serializable {
    private static final long serialVersionUID = -465060241865045859L;
    public int type;
    public String photo;
    public String title;
    public int count;
    public long lastTime;
    public int status;
}
