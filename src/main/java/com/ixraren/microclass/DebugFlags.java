package com.ixraren.microclass;

/**
 * 调试开关
 */
public final class DebugFlags {

    /**
     * false：生产版本
     * true：开发版本
     */
    public static final boolean  DEBUG = false;

}
