/*
 * Forwards host activity lifecycle, input and navigation callbacks to per-context wrappers held in
 * ContextWrapperRegistry.map, looked up by context.toString(). An init call adds a context and its
 * listener, and the first init in the process also runs the plugin's splash step. Each forwarding
 * method does nothing for a context with no entry in the map. onDestroy removes the entry and,
 * when it was the last one, tells the plugin to shut down. onResume, onPause and
 * onRequestPermissionsResult also notify ActionReporter whether or not the context has an entry.
 */
package com.calvevia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ActionReporter;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.calvevia.sdk.wrapper.ContextWrapperRegistry;

public class ChannelSdkContext {

    private static Context firstContext;
    /**
     * One flag for all three init variants, so whichever runs first decides whether the splash
     * runs with or without a finish listener; later calls only register.
     */
    private static boolean isInit = false;

    /**
     * Synchronized on the class, so two activities calling at the same moment cannot both run the
     * splash step.
     */
    public static synchronized void init(Context context, ChannelSdkListener listener, OnSplashFinishListener splashFinish) {
        // 多个activity引用此方法，只需要初始化一次
        if (!isInit) {
            splashAction(context, splashFinish);
            isInit = true;
        }

        ChannelListenerContainer.getInstance().addListener(context, listener);
        ContextWrapperRegistry.getInstance().register(context);
    }

    public static synchronized void init(Context context, ChannelSdkListener listener) {
        // 多个activity引用此方法，只需要初始化一次
        if (!isInit) {
            splashAction(context);
            isInit = true;
        }

        ChannelListenerContainer.getInstance().addListener(context, listener);
        ContextWrapperRegistry.getInstance().register(context);
    }

    /**
     * Performs the same steps as init(Context, ChannelSdkListener).
     */
    public static synchronized void initMain(Context context, ChannelSdkListener listener) {
        // 多个activity引用此方法，只需要初始化一次
        if (!isInit) {
            splashAction(context);
            isInit = true;
        }

        ChannelListenerContainer.getInstance().addListener(context, listener);
        ContextWrapperRegistry.getInstance().register(context);
    }

    public static synchronized void splashAction(final Context context) {
        Logger.dev().i("is splash active");
        // The splash is skipped silently when getPlugin returns null.
        if (ChannelSdkManager.getPlugin() != null)
            ChannelSdkManager.getPlugin().splashAction(context);
    }

    public static synchronized void splashAction(Context context, OnSplashFinishListener splashFinishListener) {
        // There is no null check here, unlike the one-argument form, so the plugin must already
        // exist.
        ChannelSdkManager.getPlugin().splashAction(context, splashFinishListener);
    }

    public static void attachBaseContext(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        // The key is context.toString(), so callers must pass the same instance that was
        // registered; context is dereferenced without a null check.
        if (registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).attachBaseContext(context);
        }
    }

    public static void onResume(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onResume();
        }
        // Reported even when the context has no wrapper.
        ActionReporter.onResume();
    }

    public static void onPause(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onPause();
        }
        ActionReporter.onPause();
    }

    public static void onStop(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onStop();
        }
    }

    public static void onDestroy(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            // The wrapper gets onDestroy before its entry is removed, and the size check after
            // removal detects that the last registered context is gone.
            registry.map.get(context.toString()).onDestroy();
            registry.map.remove(context.toString());
            // map为空，所有的activity都已释放，释放SDK
            if (registry.map.size() == 0)
                ChannelSdkManager.getPlugin().onDestory(context);
        }
        // Runs for any context, registered or not, so its listener is dropped either way.
        ChannelListenerContainer.getInstance().removeListener(context);
    }

    public static void onRestart(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onRestart();
        }
    }

    public static void onWindowFocusChanged(Context context, boolean hasFocus) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        // Unlike onResume there is no null check, so a null context throws here.
        if (registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onWindowFocusChanged(hasFocus);
        }

    }

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onConfigurationChanged(newConfig);
        }
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onSaveInstanceState(Context context, Bundle outState) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        // A null context throws here, since toString is called without a check.
        if (registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onSaveInstanceState(outState);
        }
    }

    public static void onRequestPermissionsResult(Context context, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Reported before forwarding, and for every context.
        ActionReporter.onRequestPermissionsResult();
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onStart(Context context) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onStart();
        }
    }

    public static void onNewIntent(Context context, Intent intent) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).onNewIntent(intent);
        }
    }

    public static boolean dispatchTouchEvent(Context context, MotionEvent ev) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (registry.map.containsKey(context.toString())) {
            // Returns the wrapper's result; an unregistered context gets false.
            return registry.map.get(context.toString()).dispatchTouchEvent(ev);
        }
        return false;
    }

    public static boolean dispatchKeyEvent(Context context, KeyEvent ev) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        // Same rule as dispatchTouchEvent: the wrapper's result, or false when the context has no
        // entry.
        if (registry.map.containsKey(context.toString())) {
            return registry.map.get(context.toString()).dispatchKeyEvent(ev);
        }
        return false;
    }

    public static void startActivity(Context context, Intent intent) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        // Nothing is started when the context is null or unregistered; the Intent is not launched
        // any other way.
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).startActivity(intent);
        }
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).startActivity(intent, options);
        }
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode, Bundle options) {
        ContextWrapperRegistry registry = ContextWrapperRegistry.getInstance();
        if (context != null && registry.map.containsKey(context.toString())) {
            registry.map.get(context.toString()).startActivityForResult(intent, requestCode, options);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // A new Handler on the main looper is made for each call; the runnable is queued, so it
        // runs later even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
