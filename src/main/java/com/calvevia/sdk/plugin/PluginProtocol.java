package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface PluginProtocol {
    void initApplication(Context context);

    void initActivity(Context context);

    void initActivity(Context context, Bundle bundle);

    boolean isLogined();

    void login(Context context);

    void login(Context context, int i);

    void onExit(ExitListener exitListener);

    void onDestory(Context context);

    HashMap<String, Object> getLoginExt();

    JSONObject getLoginData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getPayExt();

    JSONObject getPayData();

    HashMap<String, Object> geyPayResult();

    void pay(JSONObject jSONObject);

    void accountSwitch(Context context);

    void loginDataCallback(JSONObject jSONObject);

    void startCustomService();

    void uploadRole(Map map);

    void logout();

    Map<String, Object> getIdentityInfo();

    boolean isSupportLogout();

    void ownLogined(JSONObject jSONObject);

    boolean isSupportLogoutCallback();

    void passPayInfo(Map map);

    void verifyRealName(RealNameCallBack realNameCallBack);

    void splashAction(Context context);

    void splashAction(Context context, OnSplashFinishListener onSplashFinishListener);

    void jumpLeisureSubject();

    boolean isNeedJump();
}
