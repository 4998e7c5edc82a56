/*
 * Shows the announcement web page in a full-screen WebView, addressing it with the game app id and
 * channel id from the loaded channel config.
 */
package com.calvevia.sdk.annoucement;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;

/**
 * 公告页
 */
public class AnnoucementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Both ids are read from Configurationer, so loadConfig must have run first; before that
        // each query value is the text null.
        webView.loadUrl(ApiUrls.ANNOUNCEMENT_URL + "?game_appid=" + Configurationer.getInstance().getGame_appid()
                + "&channel_id=" + Configurationer.getInstance().getChannel_id());
    }
}
