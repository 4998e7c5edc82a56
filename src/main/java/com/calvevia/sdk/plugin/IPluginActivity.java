/*
 * Lets a channel supply its own handler for host activity lifecycle and start-activity calls.
 * createIPluginActivity reads a class name from the channel configuration and builds that class by
 * reflection around the host Activity. If that fails, it falls back to DefaultPluginActivity,
 * whose methods do nothing. Lifecycle and start methods are abstract, while key, touch, focus,
 * state and permission hooks have empty bodies, so subclasses override only what they need. Each
 * instance keeps the Activity it was built with.
 */
package com.calvevia.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;

import java.lang.reflect.Constructor;

public abstract class IPluginActivity {

    /**
     * Left package-private so that DefaultPluginActivity.getInstance can compare it directly.
     */
    Activity mActivity;

    public IPluginActivity(Activity activity) {
        super();
        this.mActivity = activity;
    }

    // 反射创建渠道配置的插件Activity，失败时使用空实现
    public static IPluginActivity createIPluginActivity(Context context) {
        // context must be an Activity, because every return path casts it.
        String className = Configurationer.getChannelConf().getPluginactivity();
        // A null or empty class name skips reflection and returns the fallback.
        if (className != null && !className.equals("")) {
            try {
                Class cl = Class.forName(className);
                // Finds only a public constructor whose single parameter is exactly Activity. The
                // class must also extend IPluginActivity, or the cast below throws.
                Constructor constructor = cl.getConstructor(new Class[] { Activity.class });
                IPluginActivity obj = (IPluginActivity) constructor.newInstance(new Object[] { (Activity) context });
                return obj == null ? DefaultPluginActivity.getInstance((Activity) context) : obj;
            } catch (Exception e) {
                Logger.dev().e("IPlugin Activity init failed name:" + className);
                e.printStackTrace();
                return DefaultPluginActivity.getInstance((Activity) context);
            }
        } else {
            return DefaultPluginActivity.getInstance((Activity) context);
        }
    }

    public void attachBaseContext(Context base) {
    }

    public abstract void startActivity(Intent intent);

    public abstract void startActivity(Intent intent, Bundle options);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract void startActivityForResult(Intent intent, int requestCode, Bundle options);

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onStop();

    public abstract void onPause();

    public abstract void onNewIntent(Intent intent);

    public abstract void onDestroy();

    public abstract void finish();

    /**
     * Both dispatch hooks return false for every event unless overridden.
     */
    public boolean dispatchKeyEvent(KeyEvent ev) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * One cached fallback is kept and replaced whenever a different Activity, compared by
     * reference, is passed. For example, asking with A, A, then B returns the same object twice
     * and then a new one.
     */
    static final class DefaultPluginActivity extends IPluginActivity {

        private static DefaultPluginActivity instance;

        private DefaultPluginActivity(Activity activity) {
            super(activity);
        }

        public static DefaultPluginActivity getInstance(Activity activity) {
            if (instance == null || instance.mActivity != activity) {
                instance = new DefaultPluginActivity(activity);
            }
            return instance;
        }

        @Override
        public void attachBaseContext(Context base) {
            super.attachBaseContext(base);
        }

        @Override
        public void startActivity(Intent intent) {

        }

        @Override
        public void startActivity(Intent intent, Bundle options) {

        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {

        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void finish() {

        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
