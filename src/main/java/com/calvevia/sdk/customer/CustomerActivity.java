/*
 * Opens the customer-service web page in a JavaScript-enabled WebView, loading the address that
 * ChannelSdk.startChatting builds from the jsonStr, uid and role_name extras.
 */
package com.calvevia.sdk.customer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.calvevia.sdk.ChannelSdk;

/**
 * 客服页：extras jsonStr、uid、role_name
 */
public class CustomerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Missing extras arrive as null and are passed on unchanged.
        webView.loadUrl(ChannelSdk.getInstance().startChatting(this,
                getIntent().getStringExtra("jsonStr"),
                getIntent().getStringExtra("uid"),
                getIntent().getStringExtra("role_name")));
    }
}
