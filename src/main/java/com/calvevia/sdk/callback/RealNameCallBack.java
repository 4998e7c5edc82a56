/*
 * Single callback carrying a result code and message for real-name checks.
 */
package com.calvevia.sdk.callback;

public interface RealNameCallBack {
    void onResult(int code, String msg);
}
