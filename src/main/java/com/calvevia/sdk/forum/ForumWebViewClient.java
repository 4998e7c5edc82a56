/*
 * WebViewClient for the forum WebView that keeps every link loading inside the WebView and passes
 * all resource requests through untouched. It cancels any load that reports an SSL error and turns
 * network image blocking off after each page finishes. The remaining overrides only call super.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ForumWebViewClient extends WebViewClient {
    private Activity activity;
    private WebView webView;

    public ForumWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Acts on the WebView given to the constructor rather than the callback argument, so that
        // instance must be the one this client is set on.
        this.webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public final void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        super.onReceivedLoginRequest(webView, realm, account, args);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // cancel() stops the load on any certificate problem instead of proceeding.
        sslErrorHandler.cancel();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest request) {
        String requestUrl = request.getUrl().toString();
        // Routes the request-object overload into the URL-string one so both share one decision;
        // returning null lets the WebView fetch the resource normally.
        return this.shouldInterceptRequest(v, requestUrl);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
