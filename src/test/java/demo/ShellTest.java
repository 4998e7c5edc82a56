/*
 * Checks the shell around the game view: startup, the splash dialog, the JS handshake and
 * lifecycle forwarding, system broadcasts, the clipboard, stored preferences, exit and notices
 * sent from Java to JS. Each test launches MainActivity through Start, sends commands with app.run
 * as JS would, and reads the JS calls recorded in ConchJNI.lines. pauseResume clears that record,
 * pauses and resumes the activity and settles, so the assertions see only what the lifecycle
 * forwarded.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.garrelio.cqsy3002.R;
import com.privevia.sdk.PriveViaPlugin;

import java.time.Duration;

import layaair.game.browser.ConchJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Start app = new Start();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = app.launch();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void pauseResume() throws Exception {
        ConchJNI.lines.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        app.settle();
    }

    @Test
    public void startLoadsConfigCreatesPluginShowsSplash() {
        // Startup creates the plugin from the config and shows the splash.
        assertTrue(ChannelSdkManager.getPlugin() instanceof PriveViaPlugin);
        assertTrue(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void splashFollowsJsAndHidesAfterDelay() throws Exception {
        SplashDialog splash = MainActivity.mSplashDialog;
        app.run("bgColor #FF112233");
        app.run("setFontColor #FF445566");
        app.run("setTips [\"Tip A\",\"Tip B\"]");
        // Loading 45.9 shows as 45%, fraction dropped, after the first tip.
        app.run("loading 45.9");
        // showTextInfo false hides the loading layout.
        app.run("showTextInfo false");
        View layout = splash.findViewById(R.id.layout);
        TextView tips = splash.findViewById(R.id.tipsView);
        assertEquals(0xFF112233, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(0xFF445566, tips.getCurrentTextColor());
        assertEquals("Tip A 45%", tips.getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.loading_layout).getVisibility());

        // The splash is still showing after 1650 ms and gone by 1750 ms, so the hide delay falls
        // between the two.
        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1650));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.isShowing());
    }

    @Test
    public void handshakeAndLifecycleOnlyWhileInited() throws Exception {
        app.run("JsInited {\"value\":\"ready\"}");
        // A successful handshake sends three calls in order: device info, battery and network.
        assertEquals(3, ConchJNI.lines.size());
        String info = ConchJNI.lines.get(0);
        assertTrue(info, info.startsWith("JS: JSBridge.JsInited {"));
        // Every one of these device-info keys must be present, and androidSdkVer must read 35.
        for (String key : new String[] {"appVer", "subChannel", "newPa", "androidSdkVer",
                "liuHaiHeight", "deviceBrand", "systemModel", "systemVersion", "appMemory"}) {
            assertTrue(key, info.contains("\"" + key + "\""));
        }
        assertTrue(info, info.contains("\"androidSdkVer\":35"));
        assertTrue(ConchJNI.lines.get(1).startsWith("JS: window.game_upDataBattery({\"value\":"));
        assertTrue(ConchJNI.lines.get(2).startsWith("JS: window.game_upDataNetWork({\"value\":"));

        pauseResume();
        assertEquals("[JS: window.LifeCycleOnPause(), JS: window.LifeCycleOnResume()]",
                ConchJNI.lines.toString());

        // After JsNotInited, the same pause and resume forward nothing.
        app.run("JsNotInited {\"value\":\"gone\"}");
        pauseResume();
        assertTrue(ConchJNI.lines.toString(), ConchJNI.lines.isEmpty());
    }

    @Test
    public void jsInitedWithoutValueAnswersButDoesNotInit() throws Exception {
        // Without a value key the handshake still answers, but lifecycle forwarding stays off.
        app.run("JsInited {\"other\":1}");
        assertTrue(ConchJNI.lines.get(0).startsWith("JS: JSBridge.JsInited {"));
        pauseResume();
        assertTrue(ConchJNI.lines.toString(), ConchJNI.lines.isEmpty());
    }

    @Test
    public void batteryAndNetworkChangesReachJs() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100);
        ConchJNI.lines.clear();
        main.sendBroadcast(battery);
        app.settle();
        // The same battery state sent twice reaches JS only once, as value 37 out of max 100.
        main.sendBroadcast(battery);
        app.settle();
        assertEquals("[JS: window.game_upDataBattery({\"value\":37,\"max\":100})]",
                ConchJNI.lines.toString());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes Wi-Fi the active connected network; the broadcast then reports value 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConchJNI.lines.clear();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
        assertEquals("[JS: window.game_upDataNetWork({\"value\":1})]", ConchJNI.lines.toString());
    }

    @Test
    public void copyTxtFillsClipboard() throws Exception {
        // Everything after the command name is copied, including the inner space.
        app.run("copyTxt hello 42");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void agreementStatusIsStoredAndReported() throws Exception {
        app.run("JsInited {\"value\":\"a\"}");
        assertTrue(ConchJNI.lines.get(0).contains("\"agreementStatus\":false,\"agreementReadStatus\":false"));
        // Read status 1 sets both flags to true at the next handshake.
        app.run("UpdateAgreementReadStatus 1");
        ConchJNI.lines.clear();
        app.run("JsInited {\"value\":\"b\"}");
        assertTrue(ConchJNI.lines.get(0).contains("\"agreementStatus\":true,\"agreementReadStatus\":true"));
    }

    @Test
    public void noticeTimeStoredUnderUser() throws Exception {
        // The time is stored as an int under the user id in the gameNoticeTime preferences.
        app.run("upDateNoticeLastTime {\"userId\":\"u1\",\"time\":30}");
        assertEquals(30, main.getSharedPreferences("gameNoticeTime", Context.MODE_PRIVATE).getInt("u1", -1));
    }

    @Test
    public void exitFinishesMain() throws Exception {
        app.run("yytxExit");
        assertTrue(main.isFinishing());
    }

    @Test
    public void javaNoticesReachJs() {
        // Each static notice calls its own window function with its argument, and the calls are
        // recorded in the order made.
        JSBridge.PaySuccessed(6);
        JSBridge.SwitchAccountSuccess(0);
        JSBridge.UpDataRegisterSuccess("u7");
        JSBridge.sendSerialNumber("SN1");
        JSBridge.destroySdkAccountSuccess(5);
        assertEquals("[JS: window.SdkPaySuccessed({\"money\":6}), "
                + "JS: window.yytxSwitchAccountBack({\"code\":0}), "
                + "JS: window.yytxRegisterBack({\"UserID\":\"u7\"}), "
                + "JS: window.game_getSerialNumber({\"value\":\"SN1\"}), "
                + "JS: window.destroySdkAccountSBack(0)]", ConchJNI.lines.toString());
    }
}
