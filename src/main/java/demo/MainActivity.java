/*
 * Launcher activity that starts the channel SDK, shows the loading splash and passes its lifecycle
 * on to ChannelSdkContext, and on resume and pause to JSBridge as well. Two broadcast receivers
 * watch battery and connectivity, send only changed values to JS and keep the last values in
 * PhoneUtils' static fields. JSBridge is pointed at this activity before anything else in
 * onCreate, and the receivers registered there are unregistered in onDestroy.
 */
package demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;

/**
 * Launcher activity of the game shell. The LayaAir engine view is not part of this build, so the
 * content is an empty FrameLayout under the splash dialog.
 */
public class MainActivity extends Activity {

    /**
     * Static so other classes can reach the splash; each onCreate replaces it with a new dialog
     * bound to the new activity.
     */
    public static SplashDialog mSplashDialog;
    public static ChiTuSdkUtils chiTuSdkUtils;

    // 电量变化
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give level 0 on a scale of 100.
            int value = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Compares with the cached pair so that repeat broadcasts at the same level do not
            // call into JS; battery-changed is a sticky broadcast, so the first delivery comes
            // right after registration.
            if (value != PhoneUtils.batteryValue || max != PhoneUtils.batteryMax) {
                PhoneUtils.batteryValue = value;
                PhoneUtils.batteryMax = max;
                JSBridge.upDataBattery(value, max);
            }
        }
    };

    // 网络变化: 0 无网络, 1 wifi, 2 移动网络
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager or no active network leaves the type at 0.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            int type = 0;
            if (info != null && info.isConnected()) {
                // Any connected network other than Wi-Fi, mobile or Ethernet for example, reports
                // 2.
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
            }
            // PhoneUtils.netWorkType starts at 0, so a first broadcast that finds no network never
            // reaches JS.
            if (type != PhoneUtils.netWorkType) {
                PhoneUtils.netWorkType = type;
                JSBridge.upDataNetWork(type);
            }
        }
    };

    /**
     * Returns the manifest versionName, or an empty string when the package lookup fails.
     */
    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JSBridge gets this activity before the SDK and splash are set up, so code that reaches
        // JSBridge during the steps below already finds it.
        JSBridge.mMainActivity = this;
        JSBridge.mContext = this;
        // The SDK is started with the application context, not this activity.
        ChannelSdk.getInstance().init(getApplication());
        setContentView(new FrameLayout(this));
        mSplashDialog = new SplashDialog(this);
        // Shown right away; it stays up until dismissSplash is called.
        mSplashDialog.showSplash();
        chiTuSdkUtils = new ChiTuSdkUtils(this, this, savedInstanceState);
        // Registration comes last, after the splash exists, so the first sticky battery value
        // arrives with everything set up.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then ChannelSdkContext, which receives
        // this activity as the context key.
        ChannelSdkContext.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelSdkContext.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSdkContext.onResume(this);
        // JS hears about the resume after the channel SDK.
        JSBridge.AppOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSdkContext.onPause(this);
        JSBridge.AppOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSdkContext.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Both receivers come off before super.onDestroy, because a receiver still registered when
        // the activity goes leaks.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(netReceiver);
        // The splash is dismissed while the activity is still valid, since a dialog left showing
        // over a destroyed activity leaks its window.
        if (mSplashDialog != null) {
            mSplashDialog.dismissSplash();
        }
        // The channel side is torn down before super.onDestroy runs.
        ChannelSdkContext.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelSdkContext.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelSdkContext.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelSdkContext.onSaveInstanceState(this, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelSdkContext.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 是渠道 SDK 的权限请求, 插件 activity 收到后初始化 SDK
        ChannelSdkContext.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
