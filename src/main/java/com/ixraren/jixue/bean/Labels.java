/*
 * Plain holder of a key, a value and an extra string.
 */
package com.ixraren.jixue.bean;

public class Labels  {
    public String key;
    public String value;
    public String extra;
}
