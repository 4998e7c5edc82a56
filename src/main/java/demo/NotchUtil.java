/*
 * Detects a display cutout from the root window insets of the activity's window.
 */
package demo;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;

public class NotchUtil {

    /**
     * 是否刘海屏: the window's root insets carry a DisplayCutout (API 28+).
     */
    public static boolean getScreenType(Activity activity) {
        // Display cutouts need API 28, so earlier versions and a null activity answer false.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, so a call made before the
        // window is shown answers false.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
