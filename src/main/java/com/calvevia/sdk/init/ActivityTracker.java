/*
 * Asks the server for the customer-service and account-deletion links with a signed GET of the
 * three config ids; LinksResponse stores them when the answer arrives on the main thread.
 */
package com.calvevia.sdk.init;

import android.app.Activity;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取客服与注销链接
 */
public final class ActivityTracker {

    /**
     * Call after loadConfig, or the ids are sent as null.
     */
    public static void track(Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("channel_id", Configurationer.getInstance().getChannel_id());
        params.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        RequestBase request = new RequestBase();
        // Utils.sign gets the params as one sorted string, and its result is the text HttpClient
        // appends after the question mark.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("GET");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(ApiUrls.LINK_URL);
        // Returns at once; the request itself runs on RequestManager's thread pool.
        RequestManager.getInstance().excute(new HttpClient(), request, new LinksResponse(new ActivityTracker()));
    }
}
