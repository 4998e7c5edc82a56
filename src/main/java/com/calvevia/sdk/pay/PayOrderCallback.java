/*
 * Receives the server's order answer for PayReporter: success hands the order JSON to reportPay,
 * while an error clears paying and reports code 2 with the message through onChannelPay.
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.request.ParamRequest;

import org.json.JSONObject;

final class PayOrderCallback implements ParamRequest.ResponseCallback {
    final PayReporter reporter;

    PayOrderCallback(PayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onError(int status, String msg) {
        reporter.paying = false;
        ChannelSdkManager.getInstance().onChannelPay(2, msg, null);
    }

    @Override
    public final void onSuccess(Object object) {
        // The cast holds because PayOrderResponse passes the data JSONObject.
        JSONObject data = (JSONObject) object;
        reporter.reportPay(data);
    }
}
