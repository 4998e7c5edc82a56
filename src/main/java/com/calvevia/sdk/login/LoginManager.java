/*
 * Completes a channel login in a fixed order: token and uid come from the plugin's login data, are
 * stored on the shared UserInfo and in loginData, SdkFunction's login lock is released, and only
 * then is code 0 sent through ChannelSdkManager.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道登录成功后：取渠道的 token、uid，释放登录锁并回调 0
 */
public class LoginManager {
    private static LoginManager instance;
    /**
     * Reused across logins, so getLoginData returns one live map that each later login overwrites.
     */
    private final HashMap<String, Object> loginData = new HashMap<String, Object>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login() {
        JSONObject channelData = ChannelSdkManager.getPlugin().getLoginData();
        // A missing key gives null rather than empty text, so UserInfo and loginData may hold
        // null.
        String token = channelData.optString("token", null);
        String uid = channelData.optString("uid", null);
        UserInfo userInfo = ChannelSdkManager.getInstance().getUserInfo();
        userInfo.setToken(token);
        userInfo.setUid(uid);
        loginData.put("token", token);
        loginData.put("uid", uid);
        // The lock is freed before listeners hear code 0.
        SdkFunction.releaseLoginLock();
        onResult(0, "login success", loginData);
    }

    public void onResult(int code, String desc, HashMap<String, Object> data) {
        ChannelSdkManager.getInstance().onResult(code, desc, data);
    }

    public Map<String, Object> getLoginData() {
        return loginData;
    }
}
