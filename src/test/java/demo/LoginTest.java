/*
 * Checks the login, account switch and logout flows as the JS side sees them, through the lines
 * that ConchJNI records. setUp launches the app and registers a channel listener that appends
 * every result code to codes; tearDown removes the listener and closes the app. loginBacks parses
 * the JSON argument of each recorded yytxLoginBack call, and secondLogin runs the command again
 * and expects exactly one such answer.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.user.UserInfo;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layaair.game.browser.ConchJNI;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Prefix of each recorded login answer; the JSON follows it and a closing parenthesis ends the
     * line.
     */
    private static final String BACK = "JS: window.yytxLoginBack(";
    private final Start app = new Start();
    private final List<Integer> codes = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = app.launch();
        ChannelListenerContainer.getInstance().addListener(RuntimeEnvironment.getApplication(),
                (code, desc, data) -> codes.add(code));
    }

    @After
    public void tearDown() {
        ChannelListenerContainer.getInstance().removeListener(RuntimeEnvironment.getApplication());
        app.close();
    }

    private List<JSONObject> loginBacks() throws Exception {
        List<JSONObject> backs = new ArrayList<>();
        for (String line : new ArrayList<>(ConchJNI.lines)) {
            if (line.startsWith(BACK)) {
                // Strips the prefix and the trailing ')' to leave only the JSON argument.
                backs.add(new JSONObject(line.substring(BACK.length(), line.length() - 1)));
            }
        }
        return backs;
    }

    private JSONObject login() throws Exception {
        app.run("yytxLogin");
        return secondLogin();
    }

    private JSONObject secondLogin() throws Exception {
        app.run("yytxLogin");
        List<JSONObject> backs = loginBacks();
        assertEquals(1, backs.size());
        return backs.get(0);
    }

    @Test
    public void loginFailsBeforeChannelInitThenAnswersJs() throws Exception {
        // The first login comes before channel init: codes 1 and 15 are reported, the lock is
        // released and no answer reaches JS.
        app.run("yytxLogin");
        assertEquals(Arrays.asList(1, 15), codes);
        assertFalse(SdkFunction.isLogining);
        assertTrue(loginBacks().isEmpty());

        JSONObject back = secondLogin();
        assertEquals(Arrays.asList(1, 15, 0), codes);
        UserInfo user = ChannelSdkManager.getInstance().getUserInfo();
        assertEquals("10001", back.getString("uid"));
        assertEquals(user.getUid(), back.getString("uid"));
        assertEquals(SdkFunction.getLoginData().get("uid"), back.getString("uid"));
        // The token is 32 characters long and matches both the channel user and the login data.
        assertEquals(32, back.getString("token").length());
        assertEquals(user.getToken(), back.getString("token"));
        assertEquals(SdkFunction.getLoginData().get("token"), back.getString("token"));
        assertEquals("5f3a9c0e7b2d4186", back.getString("DeviceId"));
        assertEquals(1, back.getInt("appType"));
        assertFalse(SdkFunction.isLogining);
    }

    @Test
    public void switchAccountAnswersAnotherUser() throws Exception {
        JSONObject first = login();
        // Switching account yields a second answer, for user 10002, with a different token.
        app.run("yytxSwitchAccount");
        List<JSONObject> backs = loginBacks();
        assertEquals(2, backs.size());
        JSONObject next = backs.get(1);
        assertEquals("10002", next.getString("uid"));
        assertNotEquals(first.getString("token"), next.getString("token"));
        assertEquals("10002", ChannelSdkManager.getInstance().getUserInfo().getUid());
        assertFalse(SdkFunction.isLogining);
    }

    @Test
    public void logoutAnswersJsAndStopsLifecycleForwarding() throws Exception {
        app.run("JsInited {\"value\":\"ok\"}");
        login();
        assertTrue(JSBridge.jsIsInIt);
        // Logout answers JS with code 0 and clears jsIsInIt, so the pause that follows sends no
        // LifeCycle call.
        app.run("yytxLogout");
        assertEquals("JS: window.yytxLogoutBack({\"code\":0})", ConchJNI.lines.get(ConchJNI.lines.size() - 1));
        assertFalse(JSBridge.jsIsInIt);
        JSBridge.AppOnPause();
        assertFalse(ConchJNI.lines.get(ConchJNI.lines.size() - 1).contains("LifeCycle"));
    }

    @Test
    public void loginRefusedWhileLockedOrWithinASecond() throws Exception {
        app.run("yytxLogin");
        // Holds the login lock so that the next command is refused and sends no answer.
        SdkFunction.isLogining = true;
        app.run("yytxLogin");
        assertTrue(loginBacks().isEmpty());
        assertTrue(SdkFunction.isLogining);

        // A channel failure with code 2 releases the lock and reports code 1.
        ChannelSdkManager.getInstance().onChannelLogined(2, "login failed", null);
        assertFalse(SdkFunction.isLogining);
        assertEquals(1, (int) codes.get(codes.size() - 1));
        app.run("yytxLogin");
        assertEquals(1, loginBacks().size());

        // Waits past one second so the time gate no longer refuses the next login; the direct call
        // then sets the lock.
        Thread.sleep(1100);
        SdkFunction.login(main);
        assertTrue(SdkFunction.isLogining);
        // With the lock released, the next call runs to completion, and after settling a second
        // answer has reached JS.
        SdkFunction.releaseLoginLock();
        SdkFunction.login(main);
        assertFalse(SdkFunction.isLogining);
        app.settle();
        assertEquals(2, loginBacks().size());
    }
}
