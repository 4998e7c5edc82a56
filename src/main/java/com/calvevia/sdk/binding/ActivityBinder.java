/*
 * Registers one application-wide lifecycle callback so that each time any activity of the app
 * resumes, ChannelSdkManager's top context is set to it; all other lifecycle events are ignored.
 */
package com.calvevia.sdk.binding;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calvevia.sdk.manager.ChannelSdkManager;

/**
 * Keeps ChannelSdkManager's top context on the app's resumed activity.
 */
public class ActivityBinder implements Application.ActivityLifecycleCallbacks {
    /**
     * Keeps the callback from being registered more than once per process; set only after
     * registration returns.
     */
    private static boolean bound;

    /**
     * Synchronized so two first callers racing still register a single callback; any activity will
     * do, since only its Application is used.
     */
    public static synchronized void bind(Activity activity) {
        if (!bound) {
            activity.getApplication().registerActivityLifecycleCallbacks(new ActivityBinder());
            bound = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, so the most recently resumed activity always replaces the previous
        // top context.
        ChannelSdkManager.getInstance().setTopContext(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
