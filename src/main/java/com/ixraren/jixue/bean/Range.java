/*
 * Holder of an integer start and end, set directly by callers.
 */
package com.ixraren.jixue.bean;

public class Range {
    public int start;
    public int end;
}
