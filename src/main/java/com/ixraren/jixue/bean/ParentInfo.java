package com.ixraren.jixue.bean;

/**
 * A parent's profile; the login reply fills none of it.
 */
public class ParentInfo {
}
