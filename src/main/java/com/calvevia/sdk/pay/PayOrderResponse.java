/*
 * Turns the pay order HTTP answer into a callback: the body's data object is stored on the
 * requester and passed on, and a body without it becomes error 9012.
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.request.ParamRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class PayOrderResponse extends Response {
    final PayOrderRequester requester;
    final ParamRequest.ResponseCallback callback;

    PayOrderResponse(PayOrderRequester requester, ParamRequest.ResponseCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public final void onFailure(int status, String msg) {
        // Keeps the original status: the HTTP code, or -1 when the request itself failed.
        this.callback.onError(status, msg);
    }

    @Override
    public final void onSuccess(int status, String msg, Object object) {
        String response = (String) object;
        try {
            JSONObject data = new JSONObject(response);
            // Stored before the callback so the requester already holds the order when reportPay
            // runs.
            requester.orderData = data.getJSONObject("data");
            this.callback.onSuccess(requester.orderData);
        } catch (JSONException e) {
            // Covers both an unparsable body and a missing data field.
            this.callback.onError(9012, "pay data format error");
            e.printStackTrace();
        }
    }
}
