/*
 * Serializable holder of a type code plus icon, title and content strings, set directly by
 * callers.
 */
package com.ixraren.jixue.bean;

import java.io.Serializable;

public class BaseItem implements Serializable {
    private static final long serialVersionUID = -9157869571342239534L;
    public int type;

    public String icon;
    public String title;
    public String content;
}
