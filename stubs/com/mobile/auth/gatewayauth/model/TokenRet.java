// Stand-in for the one-tap phone sign-in SDK's TokenRet (the JSON answer given to a
// TokenResultListener: code, msg, token).
package com.mobile.auth.gatewayauth.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        JSONObject o = JSON.parseObject(json);
        TokenRet r = new TokenRet();
        if (o != null) {
            r.code = o.getString("code");
            r.msg = o.getString("msg");
            r.token = o.getString("token");
        }
        return r;
    }

    public String toJsonString() {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        if (token != null) {
            o.put("token", token);
        }
        return o.toJSONString();
    }

    public static String json(String code, String msg, String token) {
        TokenRet r = new TokenRet();
        r.code = code;
        r.msg = msg;
        r.token = token;
        return r.toJsonString();
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
