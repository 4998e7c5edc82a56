// Stand-in for the SDK's server (the paths of com.calvevia.sdk.constant.ApiUrls), over HTTPS on 127.0.0.1 at
// ApiUrls.BASE's port, with the self-signed key that the build writes to target/sdk-server.p12.
package stubs;

import com.calvevia.sdk.constant.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    /** The address the app is set to (ApiUrls.BASE, the system property calvevia.server). */
    public static final String BASE = ApiUrls.BASE;
    public static final int PORT = URI.create(BASE).getPort();
    /** The words /shield masks. */
    public static final String[] SHIELD_WORDS = {"傻瓜", "笨蛋", "fuck", "shit"};

    /** Every request, in order of arrival. */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Forum counts by uid: upvote, follow, notice. */
    private static final Map<String, int[]> forum = Collections.synchronizedMap(new HashMap<>());
    private static HttpServer server;

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = create();
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    /**
     * An HTTPS server on 127.0.0.1 at PORT with the stand-in's key. The app's connections trust its
     * certificate, as a device would trust the real server's.
     */
    public static HttpServer create() throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream("target/sdk-server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            // Sets the default for the whole JVM: HttpsURLConnections made afterwards check
            // servers against this key store instead of the JDK's default trust store.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            return https;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** For tests: forgets the requests and the forum counts. */
    public static void reset() {
        requests.clear();
        forum.clear();
    }

    /** For tests: the forum counts /forum/num answers for uid. */
    public static void seedForum(String uid, int upvote, int follow, int notice) {
        forum.put(uid, new int[]{upvote, follow, notice});
    }

    /** The params of the last request to path, or null if none came. */
    public static Map<String, String> lastParams(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i).params;
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            requests.add(new Request(exchange.getRequestMethod(), path, params));
            JSONObject data = answer(path, params);
            if (data == null) {
                send(exchange, 404, "not found");
                return;
            }
            JSONObject body = new JSONObject();
            body.put("status", 0);
            body.put("data", data);
            send(exchange, 200, body.toString());
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    private static JSONObject answer(String path, Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/pay/order":
            case "/role":
            case "/point":
            case "/realname":
            case "/channel/report":
            case "/forum":
            case "/announcement":
                for (Map.Entry<String, String> e : params.entrySet()) {
                    data.put(e.getKey(), e.getValue());
                }
                return data;
            case "/init":
            case "/links":
                data.put("customer_link", BASE + "/customer?app_id=" + params.get("game_appid"));
                data.put("cancel_link", BASE + "/cancel");
                return data;
            case "/shield":
                String text = params.getOrDefault("text", "");
                for (String word : SHIELD_WORDS) {
                    text = text.replace(word, "*".repeat(word.length()));
                }
                data.put("text", text);
                return data;
            case "/forum/num":
                int[] counts = forum.getOrDefault(params.get("uid"), new int[3]);
                data.put("total", counts[0] + counts[1] + counts[2]);
                data.put("upvote_num", counts[0]);
                data.put("follow_num", counts[1]);
                data.put("notice_num", counts[2]);
                data.put("token", params.getOrDefault("token", ""));
                return data;
            default:
                return null;
        }
    }

    /** "k=v&k=v": split on & and the first =. */
    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
