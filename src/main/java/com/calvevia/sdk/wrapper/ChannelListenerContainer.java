/*
 * Keeps one ChannelSdkListener per context key in insertion order and sends each SDK result to all
 * of them. A single lazily built instance guards the map with its own lock, and onResult copies
 * the listeners under that lock and calls them after releasing it.
 */
package com.calvevia.sdk.wrapper;

import android.content.Context;

import com.calvevia.sdk.ChannelSdkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The games' listeners, one per context (keyed like ContextWrapperRegistry).
 */
public class ChannelListenerContainer {
    private static ChannelListenerContainer instance;
    /**
     * Putting a second listener for the same context replaces the first, and the key keeps its
     * original place in iteration order.
     */
    private final Map<String, ChannelSdkListener> listeners = new LinkedHashMap<String, ChannelSdkListener>();

    public static synchronized ChannelListenerContainer getInstance() {
        if (instance == null) {
            instance = new ChannelListenerContainer();
        }
        return instance;
    }

    public synchronized void addListener(Context context, ChannelSdkListener listener) {
        // A null context throws NullPointerException here, while removeListener ignores null.
        listeners.put(context.toString(), listener);
    }

    public synchronized void removeListener(Context context) {
        if (context != null) {
            listeners.remove(context.toString());
        }
    }

    public void onResult(int actionCode, String desc, HashMap<String, Object> res) {
        ArrayList<ChannelSdkListener> all;
        synchronized (this) {
            // The snapshot lets listeners add or remove listeners during the callback without a
            // ConcurrentModificationException, and game code does not run while the lock is held.
            all = new ArrayList<ChannelSdkListener>(listeners.values());
        }
        for (ChannelSdkListener listener : all) {
            // An exception thrown by one listener stops delivery to the listeners after it.
            listener.onResult(actionCode, desc, res);
        }
    }
}
