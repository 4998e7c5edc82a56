/*
 * Starts a payment: merges the game's order map with the user's uid and token and the config ids,
 * asks the server for an order, then hands that order to the channel plugin's pay. paying covers
 * the wait for the server; isPayFlowOn is set here but not cleared anywhere in this class.
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：向服务器取订单，再交给渠道支付
 */
public class PayReporter {
    private static PayReporter instance;
    /**
     * True from report until the server answers; cleared by reportPay or, on error, by
     * PayOrderCallback.
     */
    public boolean paying;
    public boolean isPayFlowOn;

    public static synchronized PayReporter getInstance() {
        if (instance == null) {
            instance = new PayReporter();
        }
        return instance;
    }

    /**
     * orders is copied, so the caller's map is untouched; any of its keys named like the added
     * ones are overwritten.
     */
    public void report(Map orders) {
        paying = true;
        isPayFlowOn = true;
        UserInfo userInfo = ChannelSdkManager.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>(orders);
        // Read at call time, so a login must have stored them, otherwise null values are sent.
        params.put("uid", userInfo.getUid());
        params.put("token", userInfo.getToken());
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("channel_id", Configurationer.getInstance().getChannel_id());
        params.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        params.put("package_id", Configurationer.getInstance().getPackage_id());
        PayOrderRequester requester = new PayOrderRequester();
        requester.setUrl(ApiUrls.PAY_URL);
        requester.request(params, new PayOrderCallback(this));
    }

    /**
     * Called on the main thread after the server reply; paying is cleared before the plugin is
     * called.
     */
    void reportPay(JSONObject order) {
        paying = false;
        try {
            ChannelSdkManager.getPlugin().pay(order);
        } catch (JSONException e) {
            e.printStackTrace();
            // Uses the same code 2 as a server error, so the game sees one failure path.
            ChannelSdkManager.getInstance().onChannelPay(2, e.getMessage(), null);
        }
    }
}
