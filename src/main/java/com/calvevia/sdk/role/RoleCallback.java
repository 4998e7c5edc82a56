/*
 * Handles a role upload response by logging alone: the body goes to the debug log and a failure's
 * code and message to the dev error log, and the uploader passed in is kept in a field.
 */
package com.calvevia.sdk.role;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.request.ParamRequest;

public class RoleCallback implements ParamRequest.ResponseCallback<String> {
    final RoleUploader uploader;

    public RoleCallback(RoleUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onSuccess(String data) {
        Logger.debug().i("upload role: " + data);
    }

    @Override
    public void onError(int code, String msg) {
        Logger.dev().e("upload role failed " + code + ": " + msg);
    }
}
