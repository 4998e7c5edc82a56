/*
 * Lazily creates one plugin activity per context string and runs its onCreate once, on first
 * registration.
 */
package com.calvevia.sdk.wrapper;

import android.content.Context;

import com.calvevia.sdk.plugin.IPluginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * context.toString() to the channel's plugin activity of that context.
 */
public class ContextWrapperRegistry {
    private static ContextWrapperRegistry instance;
    public final Map<String, IPluginActivity> map = new HashMap<String, IPluginActivity>();

    public static synchronized ContextWrapperRegistry getInstance() {
        if (instance == null) {
            instance = new ContextWrapperRegistry();
        }
        return instance;
    }

    public void register(Context context) {
        if (!map.containsKey(context.toString())) {
            IPluginActivity pluginActivity = IPluginActivity.createIPluginActivity(context);
            // The entry is stored before onCreate runs, so a register call for the same context
            // made from inside onCreate finds it and does nothing, and an onCreate that throws
            // still leaves the entry in place.
            map.put(context.toString(), pluginActivity);
            pluginActivity.onCreate();
        }
    }
}
