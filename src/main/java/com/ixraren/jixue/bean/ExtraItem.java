/*
 * BaseItem with two extra strings, a subtitle and a detail.
 */
package com.ixraren.jixue.bean;

public class ExtraItem extends BaseItem {
    private static final long serialVersionUID = -5835727069084196093L;

    public String subtitle;
    public String detail;
}
