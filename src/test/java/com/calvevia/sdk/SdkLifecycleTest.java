/*
 * Robolectric tests that drive the SDK through helpers: Start launches MainActivity and runs JS
 * actions, HuoUnionHelper.calls records calls forwarded to the channel, ConchJNI.lines collects
 * lines sent to JS, and PriveViaPlugin.isInit shows whether the channel plugin is up. Each test
 * starts with Start.reset and ends with app.close. Several tests read ContextWrapperRegistry's map
 * directly to see which contexts own a plugin activity.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ContextWrapperRegistry;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.privevia.JHSplashActivity;
import com.privevia.sdk.PriveViaPlugin;
import com.privevia.sdk.PriveViaPluginActivity;

import demo.MainActivity;
import layaair.game.browser.ConchJNI;
import stubs.Start;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest {
    /**
     * The exact line JS receives for a logout result with code 0.
     */
    private static final String LOGOUT_BACK = "JS: window.yytxLogoutBack({\"code\":0})";
    private final Start app = new Start();
    /**
     * Refers to the registry's map itself, so assertions see later changes to it.
     */
    private final Map<String, ?> registry = ContextWrapperRegistry.getInstance().map;

    /**
     * Counts onJHSplashFinish calls so a test can check when the splash ends and how often.
     */
    public static class Splash extends JHSplashActivity {
        int finished;

        @Override
        public void onJHSplashFinish() {
            finished++;
        }
    }

    @Before
    public void setUp() {
        Start.reset();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Launches MainActivity, then runs the yytxLogin JS action the given number of times.
     */
    private MainActivity login(int times) throws Exception {
        MainActivity main = app.launch();
        for (int i = 0; i < times; i++) {
            app.run("yytxLogin");
        }
        return main;
    }

    /**
     * Starts the SDK with the test application, then returns a plain Activity taken through
     * create, start and resume.
     */
    private static Activity activity() {
        ChannelSdk.getInstance().init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * After two logins, lifecycle calls made on MainActivity reach the channel in call order, and
     * app.close stops the plugin, empties the registry and keeps result 7 from reaching JS.
     */
    @Test
    public void lifecycleReachesThePluginActivityUntilTheLastDestroy() throws Exception {
        MainActivity main = login(2);
        assertTrue(registry.get(main.toString()) instanceof PriveViaPluginActivity);
        assertTrue(PriveViaPlugin.isInit);
        // Result code 7 turns into the logout-back line as the last line sent to JS.
        ChannelSdkManager.getInstance().onResult(7, null, null);
        assertEquals(LOGOUT_BACK, ConchJNI.lines.get(ConchJNI.lines.size() - 1));
        // Cleared so that only the four calls below are checked.
        HuoUnionHelper.calls.clear();
        ChannelSdkContext.onRestart(main);
        ChannelSdkContext.onNewIntent(main, new Intent());
        ChannelSdkContext.onActivityResult(main, 7, Activity.RESULT_OK, null);
        // Goes through the activity's own override, which passes the call on to ChannelSdkContext.
        main.onRequestPermissionsResult(5, new String[0], new int[0]);
        assertEquals(Arrays.asList("onRestart", "onNewIntent", "onActivityResult 7",
                "onRequestPermissionsResult 5"), HuoUnionHelper.calls);

        app.close();
        assertFalse(PriveViaPlugin.isInit);
        assertTrue(registry.isEmpty());
        ConchJNI.lines.clear();
        // With the plugin stopped, the same result gives no JS output.
        ChannelSdkManager.getInstance().onResult(7, null, null);
        assertTrue(ConchJNI.lines.isEmpty());
    }

    /**
     * init with a splash-finish callback runs that callback only on the first init.
     */
    @Test
    public void initWithSplashFinishCallsItOnlyOnTheFirstInit() throws Exception {
        Activity activity = activity();
        // isInit is private and static, so it is reset by reflection to make this the first init
        // whatever earlier tests did.
        Field isInit = ChannelSdkContext.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        int[] finished = new int[1];
        ChannelSdkContext.init(activity, (code, desc, data) -> { }, () -> finished[0]++);
        assertEquals(1, finished[0]);
        // A second init leaves the count at 1.
        ChannelSdkContext.init(activity, (code, desc, data) -> { }, () -> finished[0]++);
        assertEquals(1, finished[0]);
        // Destroyed so the plugin state does not carry into other tests.
        ChannelSdkContext.onDestroy(activity);
    }

    /**
     * The exit answer comes from the channel and arrives only after pending work is run by
     * app.settle.
     */
    @Test
    public void exitGoesThroughTheChannel() throws Exception {
        login(1);
        List<String> answers = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            public void onConfirm() {
                answers.add("confirm");
            }

            public void onCancel() {
                answers.add("cancel");
            }
        };
        HuoUnionHelper.exitChoice = 0;
        SdkFunction.exit(listener);
        // Nothing is reported before settle, so the answer is asynchronous.
        assertTrue(answers.isEmpty());
        app.settle();
        HuoUnionHelper.exitChoice = 1;
        SdkFunction.exit(listener);
        app.settle();
        // Choice 0 gave cancel and choice 1 gave confirm, in that order.
        assertEquals(Arrays.asList("cancel", "confirm"), answers);
    }

    @Test
    public void channelFactsAfterALogin() throws Exception {
        login(2);
        String line = ConchJNI.lines.get(ConchJNI.lines.size() - 1);
        // Takes the text from the first '{' up to the last ')'; for a line shaped like LOGOUT_BACK
        // this gives {"code":0}.
        JSONObject back = new JSONObject(line.substring(line.indexOf('{'), line.lastIndexOf(')')));
        assertEquals("privevia", SdkFunction.getChannelName());
        assertTrue(SdkFunction.isChannelExit());
        assertTrue(SdkFunction.isSupportAccountSwitch());
        assertFalse(SdkFunction.isNeedJump());
        // These two calls only have to return without throwing.
        SdkFunction.jumpLeisureSubject();
        SdkFunction.startCustomService();
        Map<String, Object> data = SdkFunction.getLoginData();
        assertEquals("10001", data.get("uid"));
        // The login data kept by the SDK matches the uid and token that JS received.
        assertEquals(back.getString("uid"), data.get("uid"));
        assertEquals(back.getString("token"), data.get("token"));
    }

    /**
     * The debug flag passed to init decides whether action reports are logged under the
     * calvevia_sdk tag.
     */
    @Test
    public void debugFlagOverridesTheConfigAndDrivesDebugLogging() {
        ChannelSdk.getInstance().init(RuntimeEnvironment.getApplication(), true);
        assertTrue(ChannelSdk.getInstance().isDebug());
        // A null context still produces the "action report: resume" log while debug is on.
        ChannelSdkContext.onResume(null);
        ChannelSdk.getInstance().init(RuntimeEnvironment.getApplication(), false);
        assertFalse(ChannelSdk.getInstance().isDebug());
        ChannelSdkContext.onPause(null);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("calvevia_sdk")) {
            logs.add(item.msg);
        }
        assertTrue(logs.toString(), logs.contains("action report: resume"));
        // With debug off, the pause report is not logged.
        assertFalse(logs.toString(), logs.contains("action report: pause"));
    }

    /**
     * Creates the splash activity only, without start or resume, and checks that its image shows
     * the named drawable resource.
     */
    private static Splash splash(String drawable) {
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        // The first child of the content view is the layout, and its first child is the image.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        assertEquals(splash.getResources().getIdentifier(drawable, "drawable", splash.getPackageName()),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        return splash;
    }

    @Test
    public void splashShowsTheOrientationsDrawableForTwoSeconds() {
        Splash splash = splash("splash_portrait");
        // After 1999 ms the splash has not finished; one more ms reaches 2000 ms and finishes it
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, splash.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, splash.finished);
        // "+land" switches the qualifiers to landscape for the next activity built.
        RuntimeEnvironment.setQualifiers("+land");
        splash("splash_landscape");
    }

    /**
     * Lifecycle calls for a context that was never passed to init, or for null, reach neither the
     * channel nor the registry, and the registered activity still works afterwards.
     */
    @Test
    public void unregisteredAndNullContextsAreIgnored() {
        Activity registered = activity();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelSdkContext.init(registered, (code, desc, data) -> { });
        // Set by hand so the test can show that destroying another context does not clear it.
        PriveViaPlugin.isInit = true;
        for (Activity context : new Activity[] {other, null}) {
            ChannelSdkContext.onRestart(context);
            ChannelSdkContext.onNewIntent(context, new Intent());
            ChannelSdkContext.onActivityResult(context, 1, 0, null);
            ChannelSdkContext.onDestroy(context);
        }
        ChannelSdkContext.onRequestPermissionsResult(other, 1, new String[0], new int[0]);
        // Touch and key events for an unknown context report not handled.
        assertFalse(ChannelSdkContext.dispatchTouchEvent(other, MotionEvent.obtain(0, 0, 0, 0, 0, 0)));
        assertFalse(ChannelSdkContext.dispatchKeyEvent(other, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertTrue(HuoUnionHelper.calls.isEmpty());
        // Only the registered activity has an entry.
        assertEquals(1, registry.size());
        assertTrue(PriveViaPlugin.isInit);
        ChannelSdkContext.onRestart(registered);
        assertEquals(Arrays.asList("onRestart"), HuoUnionHelper.calls);
        ChannelSdkContext.onDestroy(registered);
        // Destroying the registered activity stops the plugin.
        assertFalse(PriveViaPlugin.isInit);
    }
}
