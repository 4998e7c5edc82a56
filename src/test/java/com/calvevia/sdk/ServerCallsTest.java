/*
 * Drives the SDK through a Robolectric app harness and a local stub HTTP server, checking what
 * each server-facing call sends and what its listeners receive. Most tests log in through the
 * shell first. They then call SdkFunction, GameFunction or channel callbacks, use app.settle() to
 * let queued work finish, and inspect the stub server's recorded requests or the HuoUnionHelper
 * fields. Listener output goes into the shared answers list through the inner Listener class. The
 * helpers at the bottom compare recorded parameters, count request paths and recompute the MD5
 * signature. tearDown closes the app, stops any failing server a test started and restarts the
 * stub server, so a test that stopped it still leaves a running server.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvevia.GameFunction;
import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.config.ChannelConf;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.customer.CustomerChatInfo;
import com.calvevia.sdk.forum.BbsNumListener;
import com.calvevia.sdk.init.SdkInitializer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.utils.CharUtils;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.SdkServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * Role payload template written with single quotes. Callers replace '#' with the action code
     * and swap the quotes for double quotes before sending. It carries guildId 7 and role_ctime
     * 99, which the role test expects back as partyid and create_time.
     */
    private static final String ROLE = "{'action':#,'role_id':'r9','role_name':'hero','role_level':12,"
            + "'server_id':3,'server_name':'s3','vip_level':2,'role_ctime':99,'gender':1,'power':500,"
            + "'guild_name':'g','guildId':7,'job':'mage','job_id':4,'turn_level':1}";
    private final Start app = new Start();
    /**
     * Collects every listener answer in arrival order, so a test can compare the whole sequence;
     * for example, two failures give ["fail -1", "fail -1"].
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Set only by the retry test; tearDown stops it when present.
     */
    private HttpServer failing;

    @Before
    public void setUp() {
        Start.reset();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
        if (failing != null) {
            failing.stop(0);
        }
        // Restarted after each test because some tests stop the stub server.
        SdkServer.start();
    }

    /**
     * Runs the login command twice because, as LoginTest shows, the first attempt comes before
     * channel init and fails. Only the second yields a user, whose uid is returned for parameter
     * checks.
     */
    private String login() throws Exception {
        app.launch();
        app.run("yytxLogin");
        app.run("yytxLogin");
        return ChannelSdkManager.getInstance().getUserInfo().getUid();
    }

    @Test
    public void roleGoesToChannelAndServerByAction() throws Exception {
        String uid = login();
        // Each row holds the action code, the expected channel event and the expected server type:
        // action 0 gives event 2 and create, 1 gives event 1 and start, and 2 gives event 3 and
        // upgrade.
        for (String[] c : new String[][]{{"0", "2", "create"}, {"1", "1", "start"}, {"2", "3", "upgrade"}}) {
            app.run("yytxUpDateRole " + ROLE.replace("#", c[0]).replace('\'', '"'));
            assertEquals(c[1], HuoUnionHelper.lastUserInfo.getEvent());
            assertEquals(c[2], SdkServer.lastParams("/role").get("type"));
        }
        // The checks after the loop read the last payload sent, the one with action 2.
        HuoUnionUserInfo info = HuoUnionHelper.lastUserInfo;
        assertEquals("r9 s3 12", info.getRoleId() + " " + info.getServerName() + " " + info.getRoleLevel());
        // The server names differ from the payload keys: guildId arrives as partyid, role_level as
        // level and role_ctime as create_time.
        assertHas(SdkServer.lastParams("/role"), "user_id=" + uid, "role_id=r9", "level=12", "partyid=7",
                "create_time=99");
    }

    @Test
    public void checkShieldAnswersTheCheckedText() throws Exception {
        login();
        SdkFunction.checkShield("你是傻瓜", new Listener());
        // settle lets the request and its callback finish before the answers list is read.
        app.settle();
        // The checked text comes back with its last two characters masked by asterisks.
        assertEquals(List.of("你是**"), answers);
    }

    @Test
    public void uploadPointSendsTheSignedEvent() throws Exception {
        String uid = login();
        SdkFunction.uploadPoint(new JSONObject("{\"type\":\"level\",\"data\":{\"lv\":5}}"));
        app.settle();
        Map<String, String> p = SdkServer.lastParams("/point");
        assertHas(p, "type=level", "data={\"lv\":5}", "user_id=" + uid);
        // Fails if any sent field was added or altered after signing, since the MD5 covers every
        // field except sign.
        assertSigned(p);
    }

    @Test
    public void roleAndPointAreSentWithoutChannelSdkVersion() throws Exception {
        login();
        // Reaches the private conf JSON by reflection and removes channel_sdk_version, so both
        // uploads run with that key absent.
        Field conf = ChannelConf.class.getDeclaredField("conf");
        conf.setAccessible(true);
        ((JSONObject) conf.get(Configurationer.getChannelConf())).remove("channel_sdk_version");
        SdkFunction.uploadRole(new HashMap<>(Map.of("type", "start")));
        SdkFunction.uploadPoint(new JSONObject("{\"type\":\"level\"}"));
        app.settle();
        // The key must be left out of the request entirely, not sent empty.
        assertNull(SdkServer.lastParams("/role").get("channel_sdk_version"));
        assertNull(SdkServer.lastParams("/point").get("channel_sdk_version"));
    }

    @Test
    public void getBBSNumAnswersTheServersCounts() throws Exception {
        // Seeds upvote 1, follow 2 and notice 3 for the logged-in uid; the answer reports total 6,
        // equal to 1 + 2 + 3.
        SdkServer.seedForum(login(), 1, 2, 3);
        SdkFunction.getBBSNum(new Listener());
        app.settle();
        assertEquals(List.of("6 1 2 3"), answers);
    }

    @Test
    public void realNameIsAnsweredByChannelAndSentForCodes2And3() throws Exception {
        login();
        // The answer arrives synchronously with code 0, before any settle.
        SdkFunction.realNameVerify((code, msg) -> answers.add("real " + code));
        assertEquals(List.of("real 0"), answers);
        HashMap<String, Object> data = new HashMap<>(Map.of("uid", "u1", "age", 20, "isAdult", true, "name", "x"));
        // Sends codes 0 through 4, and only two of them reach /realname: the codes 2 and 3 named
        // in the test.
        for (int code = 0; code < 5; code++) {
            ChannelSdkManager.getInstance().onChannelRealName(code, "", data);
        }
        app.settle();
        assertEquals(2, count(paths(), "/realname"));
        Map<String, String> p = SdkServer.lastParams("/realname");
        // Only uid, age, isAdult and sign are sent; the name entry in the data map is dropped.
        assertEquals(Set.of("uid", "age", "isAdult", "sign"), p.keySet());
        assertHas(p, "uid=u1", "age=20", "isAdult=true");
    }

    @Test
    public void channelReportsSendTypeZeroAndOne() throws Exception {
        login();
        GameFunction.INSTANCE.channelRegister(new JSONObject("{\"step\":\"reg\"}"));
        GameFunction.INSTANCE.channelRealInformation(new JSONObject("{\"step\":\"real\"}"));
        app.settle();
        // Keys each report's data by its type: register gives type 0 and real-name information
        // gives type 1. A second report of the same type would overwrite the first.
        Map<String, String> byType = new HashMap<>();
        for (SdkServer.Request r : SdkServer.requests) {
            if (r.path.equals("/channel/report")) {
                byType.put(r.params.get("type"), r.params.get("data"));
            }
        }
        assertEquals(Map.of("0", "{\"step\":\"reg\"}", "1", "{\"step\":\"real\"}"), byType);
    }

    @Test
    public void activationReportsOnceAndSetsLinks() throws Exception {
        // Resets the static isActive flag and clears both links, so activation runs again and its
        // effects can be seen starting from null.
        Field active = ChannelSdk.class.getDeclaredField("isActive");
        active.setAccessible(true);
        active.set(null, false);
        CustomerChatInfo.getInstance().url = null;
        CancellationActivity.url = null;
        login();
        // Exactly one /init request, even though login runs the command twice.
        assertEquals(1, count(paths(), "/init"));
        assertHas(SdkServer.lastParams("/init"), "game_appid=3002", "channel_id=17", "device=android");
        assertEquals(SdkServer.BASE + "/customer?app_id=3002", CustomerChatInfo.getInstance().url);
        assertEquals(SdkServer.BASE + "/cancel", CancellationActivity.url);
    }

    @Test
    public void paramsAreSortedAndSigned() throws Exception {
        // A LinkedHashMap keeps the insertion order z, m, a, so the result proves getSortString
        // sorts by key: it gives a=1&m=x&z=2.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("z", 2);
        m.put("m", "x");
        m.put("a", "1");
        String sorted = CharUtils.getSortString(m);
        assertEquals("a=1&m=x&z=2", sorted);
        // sign appends &sign= and the MD5 of the sorted string with the key appended, here
        // md5("a=1&m=x&z=2k").
        assertEquals(sorted + "&sign=" + md5(sorted + "k"), Utils.sign(sorted, "k"));
        // A 600-character input makes rsaSign return null.
        assertNull(Utils.rsaSign("x".repeat(600)));
    }

    @Test
    public void failuresReachListenersAndReportsRetryOnce() throws Exception {
        login();
        // With the stub server down, both listener calls fail with code -1.
        SdkServer.stop();
        SdkFunction.checkShield("hi", new Listener());
        SdkFunction.getBBSNum(new Listener());
        app.settle();
        assertEquals(List.of("fail -1", "fail -1"), answers);
        List<String> hits = new CopyOnWriteArrayList<>();
        // A second server, from SdkServer.create, answers every path with HTTP 500 and records
        // each path it is hit on.
        failing = SdkServer.create();
        failing.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // Re-runs initialization so that /init, like the role upload, goes to the failing server.
        SdkInitializer.initialize(app.main);
        SdkFunction.uploadRole(new HashMap<>(Map.of("type", "start")));
        app.settle();
        // After three idle seconds, /init has two hits and /role has one.
        idle(Duration.ofSeconds(3));
        assertEquals("2 1", count(hits, "/init") + " " + count(hits, "/role"));
        // Two more two-minute idles bring /role to a second hit while /init stays at two, so each
        // report is retried once within this window.
        idle(Duration.ofMinutes(2));
        idle(Duration.ofMinutes(2));
        assertEquals("2 2", count(hits, "/init") + " " + count(hits, "/role"));
    }

    @Test
    public void pluginDefaultsMissingRoleValuesAndSkipsUnknownTypes() throws Exception {
        login();
        // Only type and role_id are given. The expected values show event 1 for start, server name
        // "无" and level 0 for the missing fields.
        SdkFunction.uploadRole(new HashMap<>(Map.of("type", "start", "role_id", "r1")));
        HuoUnionUserInfo info = HuoUnionHelper.lastUserInfo;
        assertEquals("1 无 0", info.getEvent() + " " + info.getServerName() + " " + info.getRoleLevel());
        // Clears the captured info so the null check proves the pay type makes no channel call.
        HuoUnionHelper.lastUserInfo = null;
        SdkFunction.uploadRole(new HashMap<>(Map.of("type", "pay", "role_id", "r1")));
        assertNull(HuoUnionHelper.lastUserInfo);
        app.settle();
    }

    /**
     * Implements both listener interfaces so one class serves checkShield and getBBSNum; every
     * answer, success or failure, is appended to answers as text.
     */
    private class Listener implements ShieldListener, BbsNumListener {
        public void onSuccess(String text) {
            answers.add(text);
        }

        public void onSuccess(int total, int upvote, int follow, int notice) {
            answers.add(total + " " + upvote + " " + follow + " " + notice);
        }

        public void onFail(int code, String msg) {
            answers.add("fail " + code);
        }
    }

    /**
     * Advances the Robolectric main looper clock so delayed retries posted there run, then settles
     * the harness.
     */
    private void idle(Duration time) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        app.settle();
    }

    private static List<String> paths() {
        return SdkServer.requests.stream().map(r -> r.path).toList();
    }

    private static int count(List<String> paths, String path) {
        return Collections.frequency(paths, path);
    }

    private static void assertHas(Map<String, String> params, String... pairs) {
        for (String pair : pairs) {
            // Splits at the first '=', so the expected value may itself contain '=' or JSON, as in
            // data={"lv":5}.
            int eq = pair.indexOf('=');
            assertEquals(pair, pair.substring(eq + 1), params.get(pair.substring(0, eq)));
        }
    }

    private static void assertSigned(Map<String, String> params) throws Exception {
        // Sorts a copy and removes sign, then expects sign to equal the MD5 of the sorted string
        // with the app secret appended.
        Map<String, String> rest = new TreeMap<>(params);
        String sign = rest.remove("sign");
        assertEquals(md5(CharUtils.getSortString(rest) + "YOUR_APP_SECRET"), sign);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Prints 32 lowercase hex digits, zero-padded because BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
