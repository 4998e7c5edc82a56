/*
 * Loads the account-deletion page, whose base link LinksResponse stores in url, with the caller's
 * query appended, and exposes a JavaScript bridge to it. When the page calls cancelSuccess, SDK
 * result 997 is sent, every activity collected in CancellationHelper is finished, and then this
 * page closes.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calvevia.sdk.manager.ChannelSdkManager;

/**
 * 注销页：url（服务器下发的注销链接）+ query
 */
public class CancellationActivity extends Activity {
    /**
     * Static so LinksResponse can set it before any instance of this page exists.
     */
    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page script reaches cancelSuccess through the name faxingWebview, so both sides must
        // use the same name.
        webView.addJavascriptInterface(new JsBridge(), "faxingWebview");
        setContentView(webView);
        webView.loadUrl(url + getIntent().getStringExtra("query"));
    }

    public final class JsBridge {
        // 页面确认注销
        @JavascriptInterface
        public final void cancelSuccess() {
            // JavaScript interface methods run on a WebView background thread, so result delivery
            // and finishing activities are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelSdkManager.getInstance().onResult(997, "cancel success", null);
                    for (Activity activity : CancellationHelper.activities) {
                        activity.finish();
                    }
                    // Cleared after finishing so a later deletion does not finish the same
                    // activities again.
                    CancellationHelper.activities.clear();
                    finish();
                }
            });
        }
    }
}
