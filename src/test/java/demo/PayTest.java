/*
 * Checks the pay flow, from the JS pay command to the server order request and the channel order,
 * plus the pay-return post. setUp launches the app and records every channel listener code. login
 * runs the login command twice, then clears the codes and the stub server's requests so each test
 * sees only its pay traffic. assertSigned rebuilds the expected MD5 over the sorted key=value
 * pairs joined by '&' with the app secret appended. payReturn posts a map through
 * onChannelPayReturn and records a success as its code plus the body, or a failure as its code
 * plus "fail".
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.pay.PayReporter;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.pay.Order;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SdkServer;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Pay payload with every field the flow reads. notifyUrl points at the stub server, and one
     * test removes vip_level to show that a missing key stops the flow.
     */
    private static final String PAY = "{\"product_id\":\"p60\",\"amount\":6,\"productDesc\":\"d60\","
            + "\"product_name\":\"gems60\",\"cp_order_id\":\"cp01\",\"role_id\":\"r1\",\"role_name\":\"hero\","
            + "\"server_id\":\"s1\",\"server_name\":\"one\",\"role_level\":12,\"vip_level\":\"3\","
            + "\"notifyUrl\":\"" + SdkServer.BASE + "/notify\"}";

    private Start app;
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new Start();
        app.launch();
        ChannelListenerContainer.getInstance().addListener(RuntimeEnvironment.getApplication(),
                (code, desc, data) -> codes.add(code));
    }

    @After
    public void tearDown() {
        ChannelListenerContainer.getInstance().removeListener(RuntimeEnvironment.getApplication());
        app.close();
    }

    private void login() throws Exception {
        app.run("yytxLogin");
        app.run("yytxLogin");
        assertTrue(ConchJNI.lines.toString().contains("yytxLoginBack"));
        codes.clear();
        // Clearing the login requests lets lastParams and the empty-requests check see pay traffic
        // only.
        SdkServer.reset();
    }

    private static void assertSigned(Map<String, String> params) throws Exception {
        Map<String, String> rest = new TreeMap<>(params);
        String sign = rest.remove("sign");
        // Joins the sorted pairs as key=value with '&', for example amount=6&order=cp01, then
        // appends the secret before hashing.
        byte[] text = (String.join("&", rest.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .toList()) + "YOUR_APP_SECRET").getBytes(StandardCharsets.UTF_8);
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text)), sign);
    }

    private void payReturn(String url, Map<String, Object> map) throws Exception {
        ChannelSdkManager.getInstance().onChannelPayReturn(url, map, new OrederReturnCallBack() {
            public void onSuccess(int code, String msg, String data) {
                answers.add(code + " " + data);
            }

            public void onFail(int code, String msg) {
                answers.add(code + " fail");
            }
        });
        app.settle();
    }

    @Test
    public void sendPayOrdersFromServerAndStartsChannelPay() throws Exception {
        login();
        app.run("yytxSendPay " + PAY);
        // The server order carries cp_order_id as both order and extend, role_level as level and
        // notifyUrl as notify_url.
        Map<String, String> p = SdkServer.lastParams("/pay/order");
        assertEquals("cp01", p.get("order"));
        assertEquals("cp01", p.get("extend"));
        assertEquals("6", p.get("amount"));
        assertEquals("p60", p.get("product_id"));
        assertEquals("gems60", p.get("product_name"));
        assertEquals("12", p.get("level"));
        assertEquals("10001", p.get("uid"));
        assertEquals(SdkServer.BASE + "/notify", p.get("notify_url"));
        assertSigned(p);
        // The channel order receives the same id, the price as a float and cp01 as its ext.
        Order order = HuoUnionHelper.lastOrder;
        assertEquals("cp01", order.getCpOrderId());
        assertEquals(6f, order.getProductPrice(), 0f);
        assertEquals("p60", order.getProductId());
        assertEquals("gems60", order.getProductName());
        assertEquals("cp01", order.getExt());
        // Exactly one listener code, 4, is reported, and the pay flow flag ends off.
        assertEquals(List.of(4), codes);
        assertFalse(PayReporter.getInstance().isPayFlowOn);
    }

    @Test
    public void paidAnswersCode3AndPayloadMissingAKeyStartsNothing() throws Exception {
        login();
        // When the channel marks the order as paid, code 3 is reported instead.
        HuoUnionHelper.paid = true;
        app.run("yytxSendPay " + PAY);
        assertEquals(List.of(3), codes);
        assertFalse(PayReporter.getInstance().isPayFlowOn);

        codes.clear();
        SdkServer.reset();
        HuoUnionHelper.lastOrder = null;
        // Without vip_level, no request is sent, no channel order is made and no code is reported.
        app.run("yytxSendPay " + PAY.replace(",\"vip_level\":\"3\"", ""));
        assertTrue(SdkServer.requests.isEmpty());
        assertNull(HuoUnionHelper.lastOrder);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void orderFailuresAnswerCode4() throws Exception {
        login();
        SdkServer.stop();
        // The finally restarts the server even if the command throws, so the later steps and tests
        // still have it.
        try {
            app.run("yytxSendPay " + PAY);
        } finally {
            SdkServer.start();
        }
        // An order request that cannot reach the server reports code 4, clears paying and starts
        // no channel order.
        assertEquals(List.of(4), codes);
        assertFalse(PayReporter.getInstance().paying);
        assertNull(HuoUnionHelper.lastOrder);

        // the order data lacks "extend": the plugin's JSONException goes out as a pay failure
        codes.clear();
        Map<String, Object> map = new HashMap<>();
        map.put("order", "cp02");
        map.put("amount", "6");
        map.put("product_id", "p60");
        map.put("product_name", "gems60");
        SdkFunction.pay(map);
        app.settle();
        // The order still reaches the server; only the channel step fails.
        assertEquals("cp02", SdkServer.lastParams("/pay/order").get("order"));
        assertEquals(List.of(4), codes);
        assertNull(HuoUnionHelper.lastOrder);
        assertFalse(PayReporter.getInstance().paying);
    }

    @Test
    public void payReturnPostsSignedMapAndAnswersBody() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("order", "cp01");
        map.put("amount", 6);
        // Posts to the stub's order path; success answers code 1, and the body carries the order
        // under data.
        payReturn(SdkServer.BASE + "/pay/order", map);
        Map<String, String> p = SdkServer.lastParams("/pay/order");
        assertEquals("cp01", p.get("order"));
        assertEquals("6", p.get("amount"));
        assertSigned(p);
        assertEquals(1, answers.size());
        // Each answer is the code, a space, then the body, so the body starts at index 2 for a
        // one-digit code.
        String body = answers.get(0).substring(2);
        assertEquals("1 ", answers.get(0).substring(0, 2));
        assertEquals("cp01", new JSONObject(body).getJSONObject("data").getString("order"));
    }

    @Test
    public void payReturnFailuresAnswerOnFail() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("order", "cp01");
        // A path the stub server does not serve.
        payReturn(SdkServer.BASE + "/nowhere", map);
        int port;
        // Binds port 0 to get a free port, then closes the socket so nothing listens there and the
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        payReturn("http://127.0.0.1:" + port + "/pay/order", map);
        // Both failures answer onFail with code 2.
        assertEquals(List.of("2 fail", "2 fail"), answers);
    }
}
