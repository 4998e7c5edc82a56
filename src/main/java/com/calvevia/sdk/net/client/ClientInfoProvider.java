/*
 * On init, builds a JSON text of device build facts, the SDK version and two config ids, which
 * getClientInfo then returns; before init it returns null. Call after loadConfig, since org.json
 * drops keys whose value is null.
 */
package com.calvevia.sdk.net.client;

import android.os.Build;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts that requests carry.
 */
public class ClientInfoProvider {
    private static String clientInfo;

    public static synchronized void init() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
            info.put("game_appid", Configurationer.getInstance().getGame_appid());
            info.put("package_id", Configurationer.getInstance().getPackage_id());
        } catch (JSONException e) {
            // A failed put keeps the keys added so far, and the partial text is still stored.
            e.printStackTrace();
        }
        // Each init call rebuilds the text from current values.
        clientInfo = info.toString();
    }

    public static synchronized String getClientInfo() {
        return clientInfo;
    }
}
