/*
 * Robolectric tests that drive the app through the Start harness and check which pages and intents
 * result. Each test launches MainActivity afresh after clearing two values that outlive a test and
 * adding an activity monitor, which records the intents the app starts; a test then reads the
 * newest with last() or checks that none came. In-app screens the harness opened are found by
 * class with opened(), and the URL a page loaded is read from its WebView's Robolectric shadow.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.annoucement.AnnoucementActivity;
import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.customer.CustomerActivity;
import com.calvevia.sdk.customer.CustomerChatInfo;
import com.calvevia.sdk.customer.CustomerChatManager;
import com.calvevia.sdk.forum.ForumActivity;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.user.UserInfo;
import com.garrelio.cqsy3002.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String B = SdkServer.BASE;
    private final Start app = new Start();
    private MainActivity main;
    /** Every intent started, as the harness opens (and drains) the app's own. */
    private final List<Intent> started = new ArrayList<>();
    private final Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
        @Override
        public Instrumentation.ActivityResult onStartActivity(Intent intent) {
            started.add(intent);
            // A null result lets the start go ahead as usual, so the monitor only records and the
            // harness can still open the screen.
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The cancel URL is static and the chat URL sits on a singleton, so an earlier test in
        // this JVM could leave either set; both are cleared before launch.
        CancellationActivity.url = null;
        CustomerChatInfo.getInstance().url = null;
        InstrumentationRegistry.getInstrumentation().addMonitor(monitor);
        main = app.launch();
    }

    @After
    public void tearDown() {
        app.close();
        InstrumentationRegistry.getInstrumentation().removeMonitor(monitor);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T opened(Class<T> cls) {
        for (Activity a : app.activities) {
            if (cls.isInstance(a)) {
                return (T) a;
            }
        }
        throw new AssertionError(cls + " not opened");
    }

    private String url(Activity a) {
        // Expects the page's WebView as the first child of the content frame; any other view there
        // fails the cast.
        ViewGroup content = a.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    private Intent last() {
        // Throws IndexOutOfBoundsException when nothing was started, so call it only after a step
        // that starts an intent.
        return started.get(started.size() - 1);
    }

    @Test
    public void cancellationPageConfirmsToJsAndFinishesHeldActivities() throws Exception {
        app.run("yytxLogin");
        app.run("yytxLogin");
        // role_name shows the escaping: r&1 # becomes r%261%20%23, with a space as %20 rather than
        // +. extend, not in the JSON, still appears with an empty value.
        app.run("destroySdkAccount {\"uid\":\"u1\",\"role_name\":\"r&1 #\",\"level\":\"5\","
                + "\"server_id\":\"9\",\"server_name\":\"s\"}");
        CancellationActivity page = opened(CancellationActivity.class);
        assertEquals(B + "/cancel?uid=u1&role_name=r%261%20%23&level=5&server_id=9&server_name=s"
                + "&game_id=3002&channel=privevia&extend=", url(page));
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((CancellationActivity.JsBridge) shadowOf(web).getJavascriptInterface("faxingWebview")).cancelSuccess();
        app.settle();
        assertTrue(ConchJNI.lines.contains("JS: window.destroySdkAccountSBack(0)"));
        assertTrue(main.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancellationWithMissingKeyOpensNoPage() throws Exception {
        app.run("destroySdkAccount {\"uid\":\"u1\",\"role_name\":\"r\",\"server_id\":\"9\"}");
        assertTrue(started.isEmpty());
    }

    @Test
    public void openForumJsonStartsViewOfForumUrl() throws Exception {
        app.run("openForum {\"game_name\":\"g\",\"role_id\":\"7\",\"role_name\":\"r\",\"server_name\":\"s\"}");
        assertEquals(Intent.ACTION_VIEW, last().getAction());
        // The query keeps the app's order, app_id, game_name and channel before the role fields,
        // not the JSON's order.
        assertEquals(B + "/forum?app_id=3002&game_name=g&channel=privevia&role_id=7&role_name=r&server_name=s",
                last().getDataString());
    }

    @Test
    public void startChatShowsChatLinkWithVisitorAndExtra() throws Exception {
        app.run("yytxLogin");
        app.run("startChat {\"game_name\":\"g\",\"level\":\"5\",\"vip\":\"1\",\"server_name\":\"s\","
                + "\"uid\":\"u1\",\"role_name\":\"r 1\"}");
        // uid and role_name become visitor_id and visitor_name, r 1 encoded as r%201; no other
        // JSON key gets a param of its own beside the fixed extra value.
        assertEquals(B + "/customer?app_id=3002&visitor_id=u1&visitor_name=r%201&extra="
                + "eyJnYW1lX25hbWUiOiJnIiwibGV2ZWwiOiI1IiwidmlwIjoiMSIsInNlcnZlcl9uYW1lIjoicyJ9",
                url(opened(CustomerActivity.class)));
    }

    @Test
    public void showWebViewShowsUrlAndCloseButtonFinishes() throws Exception {
        // Everything after the first space is the argument, so the whole URL with its query
        // reaches showWebView.
        app.run("showWebView " + B + "/page?a=1");
        WebviewActivity page = opened(WebviewActivity.class);
        assertEquals(B + "/page?a=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.closeBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void openBrowserAndQqStartViewIntents() throws Exception {
        app.run("openBrowser " + B + "/x");
        assertEquals(Intent.ACTION_VIEW, last().getAction());
        assertEquals(B + "/x", last().getDataString());
        assertTrue((last().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        app.run("openQQByNum 12345");
        assertEquals(Intent.ACTION_VIEW, last().getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", last().getDataString());
    }

    @Test
    public void openBrowserOrQqWithoutAnyAppShowsToastOrNothing() throws Exception {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, as on a device without a browser or QQ; it is switched off again
        // before the assertions.
        shadowOf(main.getApplication()).checkActivities(true);
        app.run("openQQByNum 12345");
        app.run("openBrowser " + B + "/x");
        shadowOf(main.getApplication()).checkActivities(false);
        // The toast checked is the latest, left by the browser call that ran second; neither
        // intent reaches the monitor.
        assertEquals("打开浏览器失败", ShadowToast.getTextOfLatestToast());
        assertTrue(started.isEmpty());
    }

    @Test
    public void forumActivityLoadsUserQueryAndAsksChooserForFiles() throws Exception {
        app.run("yytxLogin");
        app.run("yytxLogin");
        // Called through SdkFunction rather than run(), so settle must be called by hand before
        // the harness has started ForumActivity.
        SdkFunction.openForum(main);
        app.settle();
        ForumActivity forum = opened(ForumActivity.class);
        WebView web = forum.findViewById(com.calvevia.sdk.R.id.forum_view);
        UserInfo user = ChannelSdkManager.getInstance().getUserInfo();
        assertNotNull(user.getUid());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?uid=" + user.getUid() + "&token="
                + user.getToken() + "&channel_id=17&app_id=3002&sdkchannel=privevia"));
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> callback = got::add;
        // True means the chrome client kept the callback and will answer it later; the chooser
        // params are passed as null.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        Intent chooser = last();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri file = Uri.parse("content://f/1");
        // Delivers RESULT_OK with the picked URI as data; the activity must hand that URI on as
        // the first element of the array given to the callback.
        shadowOf(forum).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, got.get(0)[0]);
    }

    @Test
    public void chatLinksSortedSignedOrBareWithoutVisitor() throws Exception {
        app.run("yytxLogin");
        CustomerChatManager.getInstance().params = null;
        // With no params the default link lists its keys alphabetically, sign as 32 lowercase hex
        // digits, and ouid, user_id and user_name equal, as the \1 back-reference enforces.
        assertTrue(SdkFunction.startChatting(main).matches("app_id=YOUR_APP_ID&jobs_id=0&ouid=(\\d+)&plat_id=0"
                + "&plat_name=android&server_id=1&server_name=无&sign=[0-9a-f]{32}&timestamp=\\d+&user_id=\\1&user_name=\\1"));
        HashMap<String, String> role = new HashMap<>();
        role.put("b", "2");
        role.put("a", "1");
        SdkFunction.setUnicorn(main, role, "k");
        // The map was filled b before a, yet the link reads a=1&b=2, so keys are sorted; the sign
        // for these params and key k is fixed.
        assertEquals("a=1&b=2&sign=af97cb1e07cd9f9f1279e0bae215015d", SdkFunction.startChatting(main));
        assertEquals(B + "/customer?app_id=3002", SdkFunction.startChatting(main, "{}", "", "r"));
    }

    @Test
    public void firstLoginOpensAnnouncement() throws Exception {
        app.run("yytxLogin");
        assertEquals(B + "/announcement?game_appid=3002&channel_id=17", url(opened(AnnoucementActivity.class)));
    }
}
