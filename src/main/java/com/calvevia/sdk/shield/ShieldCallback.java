/*
 * Turns a shield check response into ShieldListener calls. The body is parsed as JSON: status 0
 * passes data.text to onSuccess, any other status passes status and msg to onFail, and a transport
 * error passes through unchanged.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.request.ParamRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShieldCallback implements ParamRequest.ResponseCallback<String> {
    /** The listener of the check this callback answers, kept when the check starts. */
    final ShieldListener listener;

    public ShieldCallback(ShieldChecker checker) {
        // Copies the checker's listener when the callback is built, so a later check that replaces
        // checker.listener does not redirect this callback.
        this.listener = checker.listener;
    }

    @Override
    public void onSuccess(String data) {
        try {
            JSONObject result = new JSONObject(data);
            // For example {"status":0,"data":{"text":"ok"}} calls onSuccess("ok").
            if (result.getInt("status") == 0) {
                listener.onSuccess(result.getJSONObject("data").getString("text"));
            } else {
                // optString gives an empty message when msg is absent.
                listener.onFail(result.getInt("status"), result.optString("msg"));
            }
        } catch (JSONException e) {
            // Malformed JSON, or a missing status, data or text field, all end here as code 9012.
            listener.onFail(9012, "shield data format error");
        }
    }

    @Override
    public void onError(int code, String msg) {
        listener.onFail(code, msg);
    }
}
