/*
 * Turns a parameter map into one signed form request. The map is flattened into a key-sorted
 * string, signed and handed with client info to the shared RequestManager, whose Response is
 * forwarded to the ParamRequest callback. setUrl must run before request, because the url is read
 * when the request is built.
 */
package com.calvevia.sdk.request;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.client.ClientInfoProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

/**
 * POSTs the signed params; the callback gets the body of the server's answer.
 */
public class SignedRequest implements ParamRequest<String> {
    private String url;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void request(Map params, final ResponseCallback<String> callback) {
        RequestBase<String> request = new RequestBase<>();
        // Keys are sorted in TreeMap order, so {b=2, a=1} becomes "a=1&b=2" before signing, and
        // the same map gives the same string whatever its own iteration order.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        // The url is null until setUrl has been called.
        request.setUrlString(url);
        request.setTimeOut(10000);
        request.setClientInfo(ClientInfoProvider.getClientInfo());
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int status, String msg, Object body) {
                // The body is cast to String, so a non-null body of any other type throws
                // ClassCastException inside this handler.
                callback.onSuccess((String) body);
            }

            @Override
            public void onFailure(int status, String msg) {
                // The transport status and message reach the caller unchanged as code and msg.
                callback.onError(status, msg);
            }
        });
    }
}
