package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface PluginProtocol {
    void initApplication(Context context);

    void initActivity(Context context);

    default void initActivity(Context context, Bundle bundle) {
        PluginProtocol$_CC.$default$initActivity(this, context, bundle);
    }

    boolean isLogined();

    void login(Context context);

    default void login(Context context, int i) {
        PluginProtocol$_CC.$default$login(this, context, i);
    }

    void onExit(ExitListener exitListener);

    void onDestory(Context context);

    HashMap<String, Object> getLoginExt();

    JSONObject getLoginData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getPayExt();

    JSONObject getPayData();

    HashMap<String, Object> geyPayResult();

    void pay(JSONObject jSONObject) throws JSONException;

    void accountSwitch(Context context);

    void loginDataCallback(JSONObject jSONObject);

    default void startCustomService() {
        PluginProtocol$_CC.$default$startCustomService(this);
    }

    void uploadRole(Map map);

    default void logout() {
        PluginProtocol$_CC.$default$logout(this);
    }

    default Map<String, Object> getIdentityInfo() {
        return PluginProtocol$_CC.$default$getIdentityInfo(this);
    }

    default boolean isSupportLogout() {
        return PluginProtocol$_CC.$default$isSupportLogout(this);
    }

    default void ownLogined(JSONObject jSONObject) {
        PluginProtocol$_CC.$default$ownLogined(this, jSONObject);
    }

    default boolean isSupportLogoutCallback() {
        return PluginProtocol$_CC.$default$isSupportLogoutCallback(this);
    }

    default void passPayInfo(Map map) {
        PluginProtocol$_CC.$default$passPayInfo(this, map);
    }

    default void verifyRealName(RealNameCallBack realNameCallBack) {
        PluginProtocol$_CC.$default$verifyRealName(this, realNameCallBack);
    }

    void splashAction(Context context);

    default void splashAction(Context context, OnSplashFinishListener onSplashFinishListener) {
        PluginProtocol$_CC.$default$splashAction(this, context, onSplashFinishListener);
    }

    default void jumpLeisureSubject() {
        PluginProtocol$_CC.$default$jumpLeisureSubject(this);
    }

    default boolean isNeedJump() {
        return PluginProtocol$_CC.$default$isNeedJump(this);
    }
}
