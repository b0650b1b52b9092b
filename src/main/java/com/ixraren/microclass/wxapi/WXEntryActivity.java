package com.ixraren.microclass.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Has no body; all behaviour comes from the WXCallbackActivity base class.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
