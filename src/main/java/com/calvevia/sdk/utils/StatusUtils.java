/*
 * Reports whether the context's current resource configuration is landscape; portrait, square or
 * undefined orientation all give false.
 */
package com.calvevia.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class StatusUtils {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
