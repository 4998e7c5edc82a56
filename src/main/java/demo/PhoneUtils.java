/*
 * Static helpers that read device facts and keep the agreement status in the "agreement"
 * SharedPreferences file under the key "status". The three int fields are plain shared state
 * written by MainActivity's receivers, and they start at 0.
 */
package demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts for JS, plus the battery and network figures that MainActivity keeps current.
 */
public class PhoneUtils {

    /**
     * No locking; these are written from receiver callbacks and read from anywhere.
     */
    public static int batteryValue, batteryMax, netWorkType;

    private static final String AGREEMENT = "agreement";
    private static final String KEY_STATUS = "status";

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name and returns 0 when no such resource id exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getDeviceId(Context context) {
        // Returns the ANDROID_ID secure setting as stored.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 模拟器判断, 只看 Build 信息
    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null Build field into "null", so toLowerCase is never called on
        // null.
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String model = String.valueOf(Build.MODEL).toLowerCase();
        String product = String.valueOf(Build.PRODUCT).toLowerCase();
        // One match is enough; for example a product "sdk_gphone_x86" contains "sdk" and counts as
        // an emulator.
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || product.contains("sdk") || product.contains("emulator") || product.contains("vbox");
    }

    /**
     * 保存 JS 传来的协议状态
     */
    public static void setAgreementReadStatus(Context context, String status) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AGREEMENT, Context.MODE_PRIVATE).edit();
        // SharedPreferences treats putString(key, null) as a removal, so saving a null status
        // makes getAgreementStatus false again.
        editor.putString(KEY_STATUS, status);
        // commit writes to disk before returning, so a read right after sees the new value.
        editor.commit();
    }

    public static boolean getAgreementReadStatus(Context context) {
        String status = context.getSharedPreferences(AGREEMENT, Context.MODE_PRIVATE).getString(KEY_STATUS, null);
        // Only "1" or "true" count as read; "True", "0", any other string or a missing key all
        // give false.
        return "1".equals(status) || "true".equals(status);
    }

    // 是否保存过协议状态
    public static boolean getAgreementStatus(Context context) {
        // True once any status, even "0", has been saved.
        return context.getSharedPreferences(AGREEMENT, Context.MODE_PRIVATE).contains(KEY_STATUS);
    }
}
