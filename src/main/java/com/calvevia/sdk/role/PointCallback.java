/*
 * Handles a point upload response by logging alone: the body goes to the debug log and a failure's
 * code and message to the dev error log, and the manager passed in is kept in a field.
 */
package com.calvevia.sdk.role;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.request.ParamRequest;

public class PointCallback implements ParamRequest.ResponseCallback<String> {
    final PointManager manager;

    public PointCallback(PointManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String data) {
        Logger.debug().i("upload point: " + data);
    }

    @Override
    public void onError(int code, String msg) {
        Logger.dev().e("upload point failed " + code + ": " + msg);
    }
}
