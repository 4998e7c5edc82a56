/*
 * Uploads role data as a signed GET with one delayed retry. request builds two Response handlers.
 * The first attempt uses retryResponse, whose failure waits two minutes on the main thread and
 * then resends the same params with callbackResponse, which reports either outcome to the caller.
 * The caller therefore hears nothing about a first failure, only a success of either attempt or
 * the failure of the second, and a success always reports a fixed message instead of the server
 * body. setUrl must come before request, because sendRequest reads the url field each time it
 * sends.
 */
package com.calvevia.sdk.role;

import android.os.Handler;
import android.os.Looper;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.client.ClientInfoProvider;
import com.calvevia.sdk.request.ParamRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

public final class RoleRequest implements ParamRequest<String> {
    private String url;
    private ParamRequest.ResponseCallback<String> uploadCallback;
    Response callbackResponse;
    private Response retryResponse;
    /**
     * Overwritten by each call to request.
     */
    Map<String, Object> params;

    @Override
    public final void request(Map params, final ResponseCallback callback) {
        this.params = params;
        this.uploadCallback = callback;
        // Handler for the second attempt; it passes the result straight to the caller.
        callbackResponse = new Response() {
            @Override
            public void onSuccess(int status, String msg, Object object) {
                callback.onSuccess("upload role success");
            }

            @Override
            public void onFailure(int status, String msg) {
                callback.onError(status,msg);
            }
        };

        // Handler for the first attempt; a success is reported at once, and a failure schedules
        // the single retry.
        retryResponse = new Response() {
            @Override
            public void onSuccess(int status, String msg, Object object) {
                callback.onSuccess("upload role success");
            }

            @Override
            public void onFailure(int status, String msg) {
                // Bound to the main looper, so the retry runs on the UI thread whatever thread
                // delivered the failure.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // params here is the argument captured from this request call, but
                        // callbackResponse is read from the field when the retry runs, so a new
                        // request made within the two minutes sends this retry's result to the
                        // newer caller.
                        sendRequest(params, callbackResponse);
                    }
                },2 * 60 * 1000 );
            }
        };
        // The first attempt goes out at once.
        sendRequest(params, retryResponse);

    }

    final void sendRequest(Map params, Response responseCallback){
        RequestBase requestBase = new RequestBase();
        requestBase.setClientInfo(ClientInfoProvider.getClientInfo());
        // Sorted and signed the same way as SignedRequest; for example {role=7, app=3} is signed
        // as "app=3&role=7".
        requestBase.setParams(Utils.sign(CharUtils.getSortString(params)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
        // Unlike SignedRequest, this request is sent as GET while keeping the form content type.
        requestBase.setMethod("GET");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);
        requestBase.setTimeOut(10000);
        HttpClient httpClient = new HttpClient();
        // Each send uses a new HttpClient, so the retry shares no client with the first attempt.
        RequestManager.getInstance().excute(httpClient, requestBase, responseCallback);
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }
}
