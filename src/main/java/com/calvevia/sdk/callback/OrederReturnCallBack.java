/*
 * Order outcome: code, message and data on success, else code and message.
 */
package com.calvevia.sdk.callback;

public interface OrederReturnCallBack {
    void onSuccess(int code, String msg, String data);

    void onFail(int code, String msg);
}
