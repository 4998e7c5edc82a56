/*
 * Contract that a channel plugin implements for the SDK, covering application and activity setup,
 * login, payment, account switch, role upload, exit and splash. Required operations are abstract.
 * Optional ones are default methods that pass this plugin and their arguments to
 * PluginProtocolDefaults, so a plugin overrides a default only for features it handles itself.
 * ChannelSdkManager keeps a single instance, created by PluginFactory.
 */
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

    /**
     * Each default passes this, so the shared helper in PluginProtocolDefaults can act on the
     * calling plugin.
     */
    default void initActivity(Context context, Bundle bundle) {
        PluginProtocolDefaults.initActivity(this, context, bundle);
    }

    boolean isLogined();

    void login(Context context);

    default void login(Context context, int loginType) {
        PluginProtocolDefaults.login(this, context, loginType);
    }

    void onExit(ExitListener exitListener);

    void onDestory(Context context);

    HashMap<String, Object> getLoginExt();

    JSONObject getLoginData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getPayExt();

    JSONObject getPayData();

    HashMap<String, Object> geyPayResult();

    /**
     * The order is read from the JSONObject, and any JSONException propagates to the caller.
     */
    void pay(JSONObject jsonObject) throws JSONException;

    void accountSwitch(Context context);

    void loginDataCallback(JSONObject jsonObject);

    default void startCustomService() {
        PluginProtocolDefaults.startCustomService(this);
    }

    void uploadRole(Map map);

    default void logout() {
        PluginProtocolDefaults.logout(this);
    }

    default Map<String, Object> getIdentityInfo() {
        return PluginProtocolDefaults.getIdentityInfo(this);
    }

    default boolean isSupportLogout() {
        return PluginProtocolDefaults.isSupportLogout(this);
    }

    default void ownLogined(JSONObject jsonObject) {
        PluginProtocolDefaults.ownLogined(this, jsonObject);
    }

    default boolean isSupportLogoutCallback() {
        return PluginProtocolDefaults.isSupportLogoutCallback(this);
    }

    default void passPayInfo(Map map) {
        PluginProtocolDefaults.passPayInfo(this, map);
    }

    default void verifyRealName(RealNameCallBack realNameCallBack) {
        PluginProtocolDefaults.verifyRealName(this, realNameCallBack);
    }

    void splashAction(Context context);

    /**
     * This overload with a finish listener is separate from the abstract one-argument splashAction
     * and is not routed through it here.
     */
    default void splashAction(Context context, OnSplashFinishListener onSplashFinishListener) {
        PluginProtocolDefaults.splashAction(this, context, onSplashFinishListener);
    }

    default void jumpLeisureSubject() {
        PluginProtocolDefaults.jumpLeisureSubject(this);
    }

    default boolean isNeedJump() {
        return PluginProtocolDefaults.isNeedJump(this);
    }
}
