/*
 * Single no-argument callback, fired when a splash is done.
 */
package com.calvevia.sdk.callback;

public interface OnSplashFinishListener {
    void onAction();
}
