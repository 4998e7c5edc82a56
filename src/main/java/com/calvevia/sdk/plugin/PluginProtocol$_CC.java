package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.Map;

import org.json.JSONObject;

public final class PluginProtocol$_CC {
    public static Map $default$getIdentityInfo(PluginProtocol pluginProtocol) {
        return null;
    }

    public static void $default$initActivity(PluginProtocol pluginProtocol, Context context, Bundle bundle) {
    }

    public static boolean $default$isNeedJump(PluginProtocol pluginProtocol) {
        return false;
    }

    public static boolean $default$isSupportLogout(PluginProtocol pluginProtocol) {
        return false;
    }

    public static boolean $default$isSupportLogoutCallback(PluginProtocol pluginProtocol) {
        return false;
    }

    public static void $default$jumpLeisureSubject(PluginProtocol pluginProtocol) {
    }

    public static void $default$login(PluginProtocol pluginProtocol, Context context, int i) {
        pluginProtocol.login(context);
    }

    public static void $default$logout(PluginProtocol pluginProtocol) {
    }

    public static void $default$ownLogined(PluginProtocol pluginProtocol, JSONObject jSONObject) {
    }

    public static void $default$passPayInfo(PluginProtocol pluginProtocol, Map map) {
    }

    public static void $default$splashAction(PluginProtocol pluginProtocol, Context context, OnSplashFinishListener onSplashFinishListener) {
        onSplashFinishListener.onAction();
    }

    public static void $default$startCustomService(PluginProtocol pluginProtocol) {
    }

    public static void $default$verifyRealName(PluginProtocol pluginProtocol, RealNameCallBack realNameCallBack) {
        realNameCallBack.onResult(0, "");
    }
}
