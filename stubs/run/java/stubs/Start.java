// The start run: stands in for Android and the LayaAir engine together. Launches demo.MainActivity,
// replays a script of JSBridge calls (stubs/start.txt, or -Dscript=...), prints what comes back
// and saves a PNG of the screen.
package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.SdkFunction;
import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.privevia.sdk.PriveViaPlugin;

import demo.JSBridge;
import demo.MainActivity;
import layaair.game.browser.ConchJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** SdkFunction refuses a login within 1000 ms (of System.currentTimeMillis, real time here). */
    private static final long LOGIN_GAP_MS = 1100;

    private Application app;
    public MainActivity main;
    /** MainActivity and each activity of this app opened since, in order. */
    public final List<Activity> activities = new ArrayList<>();
    /** Activities opened, MainActivity first; close() destroys them. */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Shared by all runs in one JVM, as SdkFunction's clock is. */
    private static long lastLogin;
    private int printed;
    private final Set<Activity> closed = new HashSet<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private int screens;

    @Test
    public void start() throws Exception {
        String script = System.getProperty("script", "stubs/start.txt");
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        launch();
        try {
            for (String raw : lines) {
                String line = raw.strip();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    run(line);
                } catch (Throwable e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    errors.add(line + ": " + cause);
                    System.out.println("ERROR: " + line + ": " + cause);
                    cause.printStackTrace(System.out);
                }
            }
            File png = new File("target/screen.png");
            savePng(png);
            System.out.println("PNG: " + png.getAbsolutePath());
        } finally {
            SdkServer.stop();
        }
        assertTrue("script errors: " + errors, errors.isEmpty());
    }

    /** Forgets what earlier runs in this JVM left in the stand-ins and the app's statics, as a new process would. */
    public static void reset() {
        ConchJNI.lines.clear();
        SdkServer.reset();
        HuoUnionHelper.reset();
        PriveViaPlugin.isInit = false;
        SdkFunction.releaseLoginLock();
        JSBridge.jsIsInIt = false;
        try {
            Field inited = ChannelSdk.class.getDeclaredField("isInited");
            inited.setAccessible(true);
            inited.set(ChannelSdk.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server stand-in and launches MainActivity, anew, on a device with an id. */
    public MainActivity launch() throws Exception {
        reset();
        SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        // The device id is fixed here, so every run sees the same ANDROID_ID, where each device
        // has its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b2d4186");
        main = open(Robolectric.buildActivity(MainActivity.class, null));
        settle();
        return main;
    }

    /** One script line: "method" or "method argument", then the looper runs until all is quiet. */
    public void run(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? null : line.substring(space + 1);
        boolean login = name.equals("yytxLogin") || name.equals("yytxSwitchAccount");
        if (login) {
            long wait = lastLogin + LOGIN_GAP_MS - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        }
        System.out.println("CALL: " + line);
        try {
            call(name, arg);
            settle();
        } finally {
            if (login) {
                lastLogin = System.currentTimeMillis();
            }
        }
    }

    /** Calls the public static JSBridge method of that name, the argument turned into its type. */
    private void call(String name, String arg) throws Exception {
        Method method = null;
        for (Method m : JSBridge.class.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == (arg == null ? 0 : 1)) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException("JSBridge." + name + (arg == null ? "()" : "(argument)"));
        }
        if (arg == null) {
            method.invoke(null);
            return;
        }
        Class<?> type = method.getParameterTypes()[0];
        Object value;
        if (type == double.class || type == Double.class) {
            value = Double.parseDouble(arg);
        } else if (type == boolean.class || type == Boolean.class) {
            value = Boolean.parseBoolean(arg);
        } else if (type == int.class || type == Integer.class) {
            value = Integer.parseInt(arg);
        } else if (type == JSONArray.class) {
            value = new JSONArray(arg);
        } else {
            value = arg;
        }
        method.invoke(null, value);
    }

    /**
     * Runs the main looper, in simulated time, and waits in real time for the background HTTP
     * answers, until nothing new has come for 300 ms of real time and 2 s of simulated time.
     */
    public void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietReal = System.currentTimeMillis();
        long quietSimulated = 0;
        int seen = progress();
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // Each pass moves the looper's simulated clock 200 ms at once, so a post delayed by
            // seconds on a device runs after a few passes here, while HTTP answers still take real
            // time.
            looper.idleFor(Duration.ofMillis(200));
            answerPermissions();
            openScreens();
            for (Activity activity : activities) {
                if (activity.isFinishing() && closed.add(activity)) {
                    System.out.println("CLOSED: " + activity.getClass().getName());
                }
            }
            while (printed < SdkServer.requests.size()) {
                SdkServer.Request request = SdkServer.requests.get(printed++);
                System.out.println("SERVER: " + request.method + " " + request.path);
            }
            Thread.sleep(10);
            int now = progress();
            if (now != seen) {
                seen = now;
                quietReal = System.currentTimeMillis();
                quietSimulated = 0;
            } else {
                quietSimulated += 200;
                if (quietSimulated >= 2000 && System.currentTimeMillis() - quietReal >= 300) {
                    return;
                }
            }
        }
    }

    private int progress() {
        return ConchJNI.lines.size() + SdkServer.requests.size() + screens + answered.size() + closed.size();
    }

    /** Answers a new permission request as a user who grants it. */
    private void answerPermissions() {
        // Every permission asked for is granted at once with no dialog, where a device asks the
        // user, who may deny some or all; code for a denial never runs in this harness.
        for (Activity activity : new ArrayList<>(activities)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            String[] permissions = request.requestedPermissions;
            int[] results = new int[permissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            shadowOf(app).grantPermissions(permissions);
            System.out.println("PERMISSION: granted " + String.join(",", permissions)
                    + " (" + request.requestCode + ")");
            activity.onRequestPermissionsResult(request.requestCode, permissions, results);
        }
    }

    /** Prints each screen opened; opens this app's activities for real. */
    private void openScreens() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            screens++;
            StringBuilder line = new StringBuilder("SCREEN: ");
            line.append(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
            if (intent.getData() != null) {
                line.append(' ').append(intent.getData());
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                line.append(" {");
                String sep = "";
                for (String key : extras.keySet()) {
                    line.append(sep).append(key).append('=').append(extras.get(key));
                    sep = ", ";
                }
                line.append('}');
            }
            System.out.println(line);
            Class<? extends Activity> cls = appActivity(intent);
            // Only intents naming an Activity class in this app's package are started; a view,
            // chooser or QQ intent is printed and dropped, where a device would hand it to another
            // app.
            if (cls != null) {
                Activity activity = open(Robolectric.buildActivity(cls, intent));
                WebView webView = findWebView(activity.getWindow().getDecorView());
                if (webView != null && shadowOf(webView).getLastLoadedUrl() != null) {
                    System.out.println("WEBVIEW: " + shadowOf(webView).getLastLoadedUrl());
                }
            }
        }
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        controllers.add(controller);
        T activity = controller.setup().get();
        activities.add(activity);
        return activity;
    }

    /** Destroys the activities opened, newest first, as the user leaving the app. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The top activity's window, with the splash dialog's window over MainActivity while it shows. */
    private void savePng(File file) throws Exception {
        Activity top = main;
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                top = activity;
            }
        }
        View decor = top.getWindow().getDecorView();
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        layOut(decor, metrics);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top == main && MainActivity.mSplashDialog != null && MainActivity.mSplashDialog.isShowing()) {
            View splash = MainActivity.mSplashDialog.getWindow().getDecorView();
            layOut(splash, metrics);
            splash.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lays a view out at the screen's size if nothing has laid it out yet. */
    private static void layOut(View view, DisplayMetrics metrics) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
