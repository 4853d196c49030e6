package com.alnenor.sdk.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's JSON as Unity receives it, and the state of the agreement request.
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    /** 1 while an agreement result is awaited, 2 once it went to Unity. */
    public int agreementstate;
    private JSONObject userjson = new JSONObject();

    public static UserInfoManager inst() {
        return instance;
    }

    public JSONObject getUserjson() {
        return userjson;
    }

    public void setUserjson(JSONObject userjson) {
        this.userjson = userjson;
    }

    public void setUserInfo(String cyid, String cysid) {
        try {
            userjson.put("openid", cyid);
            userjson.put("token", cysid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
