/*
 * Parses the forum count body handed on by ForumCallback and reports the four counts to its
 * listener. A malformed body is only logged, so the listener then hears nothing at all.
 */
package com.calvevia.sdk.forum;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForumNumResponse extends Response {
    final ForumManager manager;
    final ForumCallback callback;

    public ForumNumResponse(ForumManager manager, ForumCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * ForumCallback never calls this, since it sends failures to the listener itself.
     */
    @Override
    public final void onFailure(int status, String msg) {
    }

    @Override
    public final void onSuccess(int status, String msg, Object object) {
        String response = (String) object;
        try {
            JSONObject result = new JSONObject(response);
            JSONObject data = result.getJSONObject("data");
            // Read only as a check: a missing token throws and ends in the log branch without any
            // callback.
            data.getString("token");
            // Each count must be present and numeric; e.g. a data object with token t and total 3
            // passes total 3 as the first argument.
            callback.listener.onSuccess(data.getInt("total"), data.getInt("upvote_num"),
                    data.getInt("follow_num"), data.getInt("notice_num"));

        } catch (JSONException e) {
            Logger.debug().i("exception forum message " + e.getMessage());
        }
    }
}
