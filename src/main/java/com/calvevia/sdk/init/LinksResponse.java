/*
 * Reads the links answer: when the body's status field is 0 it sets the customer link on
 * CustomerChatInfo and the deletion link on CancellationActivity.url. Any other status, HTTP
 * failure or malformed body leaves both links unchanged.
 */
package com.calvevia.sdk.init;

import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.customer.CustomerChatInfo;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LinksResponse extends Response {
    final ActivityTracker tracker;

    LinksResponse(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onFailure(int status, String msg) {
    }

    @Override
    public final void onSuccess(int status, String msg, Object object) {
        String response = (String) object;
        try {
            // Dev level, so the raw body is always logged.
            Logger.dev().i(response);
            JSONObject result = new JSONObject(response);
            if (result.getInt("status") == 0) {
                JSONObject data = result.getJSONObject("data");
                // If cancel_link is missing, the customer link is already set while the deletion
                // link keeps its old value.
                CustomerChatInfo.getInstance().url = data.getString("customer_link");
                CancellationActivity.url = data.getString("cancel_link");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
