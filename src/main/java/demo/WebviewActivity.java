/*
 * Loads the url extra into a WebView with JavaScript enabled and finishes when the close button is
 * pressed.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrelio.cqsy3002.R;

/**
 * In-app browser opened by JSBridge.showWebView with the extra "url".
 */
public class WebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        Bundle extras = getIntent().getExtras();
        // Reading the extra as a Serializable works for a String put with putExtra; no extras or
        // no url leaves the page blank.
        String url = extras == null ? null : (String) extras.getSerializable("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
