/*
 * Default bodies for the optional PluginProtocol operations, each taking the plugin as its first
 * argument. Most do nothing or answer false or null, but login, splashAction and verifyRealName
 * still move the flow on, so a plugin that keeps these defaults does not stall the game.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.Map;

import org.json.JSONObject;

public final class PluginProtocolDefaults {
    public static Map getIdentityInfo(PluginProtocol pluginProtocol) {
        return null;
    }

    public static void initActivity(PluginProtocol pluginProtocol, Context context, Bundle bundle) {
    }

    public static boolean isNeedJump(PluginProtocol pluginProtocol) {
        return false;
    }

    public static boolean isSupportLogout(PluginProtocol pluginProtocol) {
        return false;
    }

    public static boolean isSupportLogoutCallback(PluginProtocol pluginProtocol) {
        return false;
    }

    public static void jumpLeisureSubject(PluginProtocol pluginProtocol) {
    }

    /**
     * Drops loginType and calls the plugin's one-argument login, so a channel without login types
     * still logs in.
     */
    public static void login(PluginProtocol pluginProtocol, Context context, int loginType) {
        pluginProtocol.login(context);
    }

    public static void logout(PluginProtocol pluginProtocol) {
    }

    public static void ownLogined(PluginProtocol pluginProtocol, JSONObject jsonObject) {
    }

    public static void passPayInfo(PluginProtocol pluginProtocol, Map map) {
    }

    /**
     * Calls onAction at once so the game goes on without waiting for a channel splash; a null
     * listener throws NullPointerException here.
     */
    public static void splashAction(PluginProtocol pluginProtocol, Context context, OnSplashFinishListener onSplashFinishListener) {
        onSplashFinishListener.onAction();
    }

    public static void startCustomService(PluginProtocol pluginProtocol) {
    }

    /**
     * Answers straight away with code 0 and an empty message, without asking the channel anything.
     */
    public static void verifyRealName(PluginProtocol pluginProtocol, RealNameCallBack realNameCallBack) {
        realNameCallBack.onResult(0, "");
    }
}
