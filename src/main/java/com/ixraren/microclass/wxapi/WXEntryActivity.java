package com.ixraren.microclass.wxapi;

import com.umeng.socialize.weixin.c.a_2;

/**
 * Has no body; all behaviour comes from the a_2 base class.
 */
public class WXEntryActivity extends a_2 {
}
