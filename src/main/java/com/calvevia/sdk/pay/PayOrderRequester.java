/*
 * Sends caller-supplied parameters as a signed POST to the URL set through setUrl. The reply goes
 * to a PayOrderResponse built from this requester and the caller's callback. setUrl must be called
 * before request, because request reads url at the moment it runs.
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.client.ClientInfoProvider;
import com.calvevia.sdk.request.ParamRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

import org.json.JSONObject;

public final class PayOrderRequester implements ParamRequest<JSONObject> {
    private String url;
    JSONObject orderData;

    @Override
    public final void request(Map params, final ParamRequest.ResponseCallback<JSONObject> responseCallback) {
        RequestBase request = new RequestBase();
        // The map is turned into a sorted string and passed through Utils.sign; the result becomes
        // the request's parameters.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(this.url);
        request.setTimeOut(10000);
        request.setClientInfo(ClientInfoProvider.getClientInfo());
        PayOrderResponse listener = new PayOrderResponse(this, responseCallback);
        RequestManager.getInstance().excute(new HttpClient(), request, listener);
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }
}
