/*
 * Reads the "oss_token" field from a JSON string with fastjson into a token object whose valid
 * flag starts as true.
 */
package com.ixraren.jixue.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class OssToken {
    public boolean valid = true;

    public static OssToken parse(String input) {
        OssToken ossToken = new OssToken();
        JSONObject jo = JSONObject.parseObject(input);
        String str = jo.getString("oss_token");
        if (TextUtils.isEmpty(str)) {
            ossToken.valid = Boolean.parseBoolean(str);
        }
        return ossToken;
    }
}
