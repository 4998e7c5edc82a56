/*
 * Static readers for the Build brand, model and release, plus the app's memory class.
 */
package demo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    // 应用可用内存 (MB)
    public static int getAppMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the heap limit Android sets for a normal app; 0 is returned when the
        // service is unavailable.
        return am == null ? 0 : am.getMemoryClass();
    }
}
