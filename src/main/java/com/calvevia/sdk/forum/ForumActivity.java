/*
 * Shows a web forum page in a WebView, loading ApiUrls.FORUM_URL with the signed-in user's uid and
 * token and the channel, app and sdkchannel values from Configurationer appended as a query
 * string. Image uploads started by the page go through listener methods handed to
 * ForumChromeClient. Each listener method stores the page's callback in uploadMessage or
 * uploadMessages and opens a GET_CONTENT chooser; onActivityResult later answers that callback and
 * clears it. Page script can close the activity through the JsBridge object registered as
 * faxingWebview.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.manager.ChannelSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumActivity extends Activity {
    /**
     * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>> URL
     */
    private final String URL = ApiUrls.FORUM_URL;

    /**
     * Assigned in onCreate; progressClient reads this field rather than its view argument, so it
     * relies on onCreate having run first.
     */
    private WebView webView;

    /**
     * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> H5上传图片返回值
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending page callbacks: uploadMessage serves the single-Uri chooser methods and
     * uploadMessages the Uri-array one; each is set when a chooser opens and reset to null once
     * onActivityResult answers it.
     */
    public ValueCallback<Uri[]> uploadMessages;
    /**
     * onActivityResult matches requestCode against these two values to pick which pending callback
     * to answer, so they must stay distinct.
     */
    public static int REQUEST_CODE_FILE = 12;
    public static int REQUEST_CODE_FILES = 13;

    /**
     * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> H5数据JS注入：页面加载完成后把用户信息传给H5
     */
    private WebChromeClient progressClient = new WebChromeClient() {
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Once reported progress reaches 100, calls the page's javaCall function with the user
            // JSON, e.g. javaCall({"appid":...,"uid":...}).
            if (newProgress == 100) {
                webView.evaluateJavascript("javascript:javaCall(" + buildUserJson() + ")", new ValueCallback<String>() {
                    @Override
                    public final void onReceiveValue(String value) {
                        Log.i("Info", "value:" + value);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        webView = findViewById(R.id.forum_view);

        /**
         * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 设置WebView客户端
         */
        View closeBtn = findViewById(R.id.juhe_iv_close);
        // The layout's close button is hidden; the page can still close the activity through
        // faxingWebview.webfinish().
        closeBtn.setVisibility(View.GONE);
        webView.setWebViewClient(new ForumWebViewClient(this, webView));
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registered before loadUrl at the end of onCreate, so script on the first page already
        // sees faxingWebview; only its @JavascriptInterface method is callable.
        webView.addJavascriptInterface(new JsBridge(this), "faxingWebview");
        /**
         * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 设置WebView支持文件上传
         */
        ForumChromeClient forumChromeClient = new ForumChromeClient(this, new ForumChromeClient.ChromeClientListener() {
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ForumActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE_FILE);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ForumActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_CODE_FILE);
            }

            @Override
            public void openFileChooserAboveL(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessages = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ForumActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_CODE_FILES);
            }
        });
        webView.setWebChromeClient(forumChromeClient);

        /**
         * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 设置WebView配置
         */
        WebSettings webSettings = webView.getSettings();
        // 让WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Removes any JavaScript interface registered under this name, so page script cannot reach
        // it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webSettings.setAllowContentAccess(true);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        // 让WebView能够使用localStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Passwords and form entries typed into the page are not stored by the WebView.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // 解决加载的网页自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        /**
         * >>>>>>>>>>>>>>>>>>>>>>>>>>>>> 加载H5
         */
        String url = "?uid=" + ChannelSdkManager.getInstance().getUserInfo().getUid();
        url += "&token=" + ChannelSdkManager.getInstance().getUserInfo().getToken();
        url += "&channel_id=" + Configurationer.getInstance().getChannel_id();
        url += "&app_id=" + Configurationer.getInstance().getGame_appid();
        url += "&sdkchannel=" + Configurationer.getInstance().getSdkchannel();
        // getUserInfo() is dereferenced without a null check, so a user must be signed in before
        // this activity starts. Values are joined as they are; with uid 42 and token abc the URL
        // becomes FORUM_URL + "?uid=42&token=abc&channel_id=...".
        webView.loadUrl(URL + url);
    }

    /**
     * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 构建用户信息数据
     */
    private static String buildUserJson() {
        // Puts the same five values as the query string under the keys appid, channelid,
        // sdkchannel, uid and token; on JSONException it prints the trace and returns an empty
        // string.
        JSONObject jObj = new JSONObject();
        String userJson = "";
        try {
            jObj.put("appid", Configurationer.getInstance().getGame_appid());
            jObj.put("channelid", Configurationer.getInstance().getChannel_id());
            jObj.put("sdkchannel", Configurationer.getInstance().getSdkchannel());
            jObj.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
            jObj.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
            jObj.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
            userJson = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJson;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code answers only its own pending callback; any other code is ignored.
        if (requestCode == REQUEST_CODE_FILE) {
            if (uploadMessage == null) {
                return;
            }
            // A cancelled chooser or a result without data still answers the page, with null, so
            // its pending upload request ends.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            uploadMessage.onReceiveValue(result);
            // Cleared after answering, so a repeated result for this code hits the early return
            // above.
            uploadMessage = null;
        } else if (requestCode == REQUEST_CODE_FILES) {
            if (uploadMessages == null) {
                return;
            }
            // Only data.getData() is read, so at most one Uri is returned on this array path: one
            // element when a file was picked, an empty array otherwise.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (null != result) {
                uploadMessages.onReceiveValue(new Uri[] { result });
            } else {
                uploadMessages.onReceiveValue(new Uri[] {});
            }
            uploadMessages = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissons, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissons, grantResults);
        // Only request code 1002 is handled, checking just the first permission's result when
        // grantResults is non-empty.
        switch (requestCode) {
            case 1002:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissons[0]);
                }
                break;
        }
    }

    /**
     * Holds the host activity so that webfinish, called from page script, can finish it.
     */
    public final class JsBridge {
        private Activity mActivity;
        public JsBridge(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public final void webfinish() {
            mActivity.finish();
        }
    }
}
