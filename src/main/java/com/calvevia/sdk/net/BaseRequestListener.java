/*
 * Outcome of one request: body on success, status and message otherwise.
 */
package com.calvevia.sdk.net;

public interface BaseRequestListener {
    void onSuccess(int status, String msg, Object body);

    void onFailure(int status, String msg);
}
