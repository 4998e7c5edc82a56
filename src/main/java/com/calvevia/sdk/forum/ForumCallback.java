/*
 * Network listener for the forum count request: failures go straight to the BbsNumListener,
 * successes are parsed by a new ForumNumResponse that reports through this callback's listener.
 */
package com.calvevia.sdk.forum;

import com.calvevia.sdk.net.Response;

public final class ForumCallback extends Response {
    final ForumManager manager;
    final BbsNumListener listener;

    public ForumCallback(ForumManager manager, BbsNumListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(int status, String msg, Object object) {
        new ForumNumResponse(manager, this).onSuccess(status, msg, object);
    }

    @Override
    public final void onFailure(int status, String msg) {
        listener.onFail(status, msg);
    }
}
