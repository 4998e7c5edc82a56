/*
 * Holds the activities to close after an account is deleted and starts CancellationActivity with a
 * query string.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 注销账号：注销成功后 activities 中的页面全部关闭
 */
public class CancellationHelper {
    public static List<Activity> activities;

    /**
     * Creates the list only once; repeated calls keep whatever it already holds.
     */
    public static void init() {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
    }

    public static void openUrl(Activity activity, String query) {
        Intent intent = new Intent(activity, CancellationActivity.class);
        // Appended verbatim to CancellationActivity.url, with no separator added between them.
        intent.putExtra("query", query);
        activity.startActivity(intent);
    }
}
