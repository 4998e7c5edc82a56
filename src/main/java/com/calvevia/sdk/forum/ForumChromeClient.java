/*
 * WebChromeClient that forwards every file-choice request from the page to a ChromeClientListener.
 * The two openFileChooser overloads carry a single-URI callback; onShowFileChooser carries a URI
 * array and the chooser parameters.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件时交给 listener
 */
public class ForumChromeClient extends WebChromeClient {
    private final Activity activity;
    private final ChromeClientListener listener;

    public ForumChromeClient(Activity activity, ChromeClientListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        listener.openFileChooser(valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        listener.openFileChooser(valueCallback, acceptType, capture);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        listener.openFileChooserAboveL(filePathCallback, fileChooserParams);
        // Returning true tells the WebView the chooser is handled, so the listener must eventually
        // answer filePathCallback, with null to cancel, or the page cannot open a chooser again.
        return true;
    }

    /**
     * Implemented by the hosting screen, which shows a picker and answers the callback it is
     * given.
     */
    public interface ChromeClientListener {
        void openFileChooser(ValueCallback<Uri> valueCallback);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

        void openFileChooserAboveL(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
