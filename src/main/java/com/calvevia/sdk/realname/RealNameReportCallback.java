/*
 * Handles a real-name report response by logging alone: the server body goes to the debug log and
 * a failure's code and message to the dev error log, and the manager passed in is kept in a field.
 */
package com.calvevia.sdk.realname;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.request.ParamRequest;

public final class RealNameReportCallback implements ParamRequest.ResponseCallback<String> {
    final RealNameManager manager;

    public RealNameReportCallback(RealNameManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(String data) {
        Logger.debug().i("real name: " + data);
    }

    @Override
    public final void onError(int code, String msg) {
        Logger.dev().e("real name failed " + code + ": " + msg);
    }
}
