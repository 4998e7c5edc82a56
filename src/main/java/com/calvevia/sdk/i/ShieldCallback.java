package com.calvevia.sdk.i;

import com.calvevia.sdk.request.ParamRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ShieldCallback implements ParamRequest.ResponseCallback<String> {
    final ShieldChecker checker;

    public ShieldCallback(ShieldChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onSuccess(String data) {
        try {
            JSONObject result = new JSONObject(data);
            if (result.getInt("status") == 0) {
                checker.listener.onSuccess(result.getJSONObject("data").getString("text"));
            } else {
                checker.listener.onFail(result.getInt("status"), result.optString("msg"));
            }
        } catch (JSONException e) {
            checker.listener.onFail(9012, "shield data format error");
        }
    }

    @Override
    public void onError(int code, String msg) {
        checker.listener.onFail(code, msg);
    }
}
