/*
 * Sends a JSON payload, tagged with the config ids and a numeric type, to the channel report
 * address through SignedRequest. The answer is only logged and never returned to the caller, so
 * reports are fire-and-forget.
 */
package com.calvevia.sdk.channel.report;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.request.ParamRequest;
import com.calvevia.sdk.request.SignedRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道通用上报：type 0 注册，1 实名信息
 */
public class ChannelReporter {
    private static ChannelReporter instance;

    /**
     * Lazily created process-wide instance; the class keeps no other state.
     */
    public static synchronized ChannelReporter getInstance() {
        if (instance == null) {
            instance = new ChannelReporter();
        }
        return instance;
    }

    /**
     * json must be non-null since its text is sent; type is final so both callbacks can log it.
     */
    public void report(JSONObject json, final int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("channel_id", Configurationer.getInstance().getChannel_id());
        params.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        params.put("type", type);
        // The whole payload travels as one string value rather than as separate params.
        params.put("data", json.toString());
        SignedRequest request = new SignedRequest();
        request.setUrl(ApiUrls.CHANNEL_REPORT_URL);
        request.request(params, new ParamRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Debug level, so a success shows only when debug logging is on.
                Logger.debug().i("channel report " + type + ": " + data);
            }

            @Override
            public void onError(int code, String msg) {
                // Dev level, so failures are always logged; nothing retries the report.
                Logger.dev().e("channel report " + type + " failed " + code + ": " + msg);
            }
        });
    }
}
