/*
 * Opens a web page for the current role. App, game, channel, role and server values are added to a
 * base url as query parameters, and an ACTION_VIEW intent is fired from the given activity.
 */
package com.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开活动/论坛页
 */
public class WebShowManager {
    private static WebShowManager instance;

    /**
     * Lazily creates the one shared instance, synchronized so that only one is ever built.
     */
    public static synchronized WebShowManager getInstance() {
        if (instance == null) {
            instance = new WebShowManager();
        }
        return instance;
    }

    public void openStoreActivities(Activity activity, String url, String app_id, String game_name, String channel,
                                    String role_id, String role_name, String server_name) {
        // Values are added after any query the url already has, and Uri.Builder percent-encodes
        // each one, so a url already carrying p=1 with role_name "A B" ends in
        // p=1&app_id=…&role_name=A%20B&server_name=….
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("app_id", app_id)
                .appendQueryParameter("game_name", game_name)
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("role_id", role_id)
                .appendQueryParameter("role_name", role_name)
                .appendQueryParameter("server_name", server_name)
                .build();
        // Android picks the app that handles the uri; if no app can view it, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
