package com.umeng.socialize.bean;

/**
 * Stand-in for umeng's social entity; the stand-in service hands none out.
 */
public class SocializeEntity {
}
