/*
 * Links the game's JavaScript, run by the LayaAir Conch runtime, to Android and the channel SDK.
 * Most calls from script post their work to m_Handler, so that views, activities and SDK calls run
 * on the main thread. Callbacks to script are built as "window.name(json)" strings and run with
 * ConchJNI.RunJS on the calling thread. The static mMainActivity and mContext must be set before
 * any posted task runs, and MainActivity.mSplashDialog and chiTuSdkUtils must exist before the
 * splash and SDK methods are used. jsIsInIt records whether the script has said it is ready;
 * lifecycle events go to script only while it is true.
 */
package demo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.calvevia.GameFunction;
import com.calvevia.sdk.SdkFunction;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread in the order they were
     * posted.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mMainActivity = null;
    public static Context mContext = null;
    /**
     * Set by JsInited, cleared by JsNotInited, UpDataLogoutSuccess and yytxLogout.
     */
    public static boolean jsIsInIt = false;

    /**
     * APP进入后台
     */
    public static void AppOnPause() {
        // Dropped while the script is not ready, so a pause before JsInited, or after a logout,
        // sends nothing.
        if (!jsIsInIt) return;
        ConchJNI.RunJS("window.LifeCycleOnPause()");
    }

    public static void AppOnResume() {
        if (!jsIsInIt) return;
        ConchJNI.RunJS("window.LifeCycleOnResume()");
    }

    /**
     * js通知java,js已经准备好了
     */
    public static void JsInited(String value) {
        // The flag is set only when value parses and holds a "value" key. If parsing fails, the
        // flag stays as it was, but the device info below is still posted.
        try {
            JSONObject jsonObject = new JSONObject(value);
            String value1 = jsonObject.getString("value");
            Log.d("JSBridge", "java: " + value1 + "-------js已经准备好");
            jsIsInIt = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                // Reports the status bar height as the notch height only when NotchUtil says the
                // screen has a notch, otherwise 0.
                int liuHaiHeight = NotchUtil.getScreenType(mMainActivity) ? PhoneUtils.getStatusBarHeight(mMainActivity) : 0;
                int androidSdkVer = Build.VERSION.SDK_INT;
                try {
                    jsonObject.put("appVer", MainActivity.getVersionName(mMainActivity));
                    Log.d("JSBridge", "subChannel: "+ SdkFunction.getChannelName());
                    jsonObject.put("subChannel", SdkFunction.getChannelName());
                    jsonObject.put("newPa", 241226);
                    jsonObject.put("androidSdkVer", androidSdkVer);
                    jsonObject.put("liuHaiHeight", liuHaiHeight);
                    jsonObject.put("deviceBrand", SystemUtil.getDeviceBrand());
                    jsonObject.put("systemModel", SystemUtil.getSystemModel());
                    jsonObject.put("systemVersion", SystemUtil.getSystemVersion());
                    jsonObject.put("appMemory", SystemUtil.getAppMemory(mMainActivity));
                    boolean agreementStatus = PhoneUtils.getAgreementStatus(mMainActivity);
                    boolean agreementReadStatus = PhoneUtils.getAgreementReadStatus(mMainActivity);
                    jsonObject.put("agreementStatus", agreementStatus);
                    jsonObject.put("agreementReadStatus", agreementReadStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If one of the puts above threw, the object built so far is still sent. The
                // current battery and network values from PhoneUtils follow right after, so the
                // script starts with them.
                ExportJavaFunction.CallBackToJS(JSBridge.class, "JsInited", jsonObject.toString());
                upDataBattery(PhoneUtils.batteryValue, PhoneUtils.batteryMax);
                upDataNetWork(PhoneUtils.netWorkType);
            }
        });
    }

    public static void JsNotInited(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            String value1 = jsonObject.getString("value");
            Log.d("JSBridge", "java: " + value1 + "-------js特殊原因取消准备好");
            jsIsInIt = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付成功回调
     *
     * @param money
     */
    public static void PaySuccessed(Object money) {
        // money is put as given, so 6 gives window.SdkPaySuccessed({"money":6}) and "6" gives
        // {"money":"6"}; a null money removes the key and sends {}.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.SdkPaySuccessed(");
        JSONObject payObj = new JSONObject();
        try {
            payObj.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Appending the JSONObject uses its toString, which writes it as JSON text, so the script
        // gets an object literal.
        stringBuilder.append(payObj);
        stringBuilder.append(')');
        ConchJNI.RunJS(stringBuilder.toString());
    }

    /**
     * 切换账号回调
     */
    public static void SwitchAccountSuccess(int code) {
        // Same pattern as the other callbacks: code 0 runs
        // window.yytxSwitchAccountBack({"code":0}).
        StringBuilder builder = new StringBuilder();
        builder.append("window.yytxSwitchAccountBack(");
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.append(data);
        builder.append(')');
        ConchJNI.RunJS(builder.toString());
    }

    /**
     * sdk登录返回数据
     */
    public static void UpDataLoginSuccess(JSONObject jsonObject) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.yytxLoginBack(");
        try {
            // Changes the caller's object in place: {"token":"t","uid":"u"} is sent with DeviceId
            // and appType added, appType being 3 on an emulator and 1 otherwise.
            jsonObject.put("DeviceId", PhoneUtils.getDeviceId(mMainActivity));
            boolean isEmulator = PhoneUtils.isEmulator(mMainActivity);
            Log.d("isEmulator", "PhoneUtils.isEmulator(mMainActivity): " + isEmulator);
            jsonObject.put("appType",isEmulator? 3 : 1 );  // appType == 3 ，表示游戏模拟器
        } catch (JSONException e) {
            e.printStackTrace();
        }

        stringBuilder.append(jsonObject);
        stringBuilder.append(')');
        Log.d("sdk登录finsh", "java: window.yytxLoginBack");
        ConchJNI.RunJS(stringBuilder.toString());
    }

    /**
     * sdk登出返回数据
     */
    public static void UpDataLogoutSuccess(int code) {
        // Cleared before the callback runs, so lifecycle events stop until the script calls
        // JsInited again.
        jsIsInIt = false;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.yytxLogoutBack(");
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBuilder.append(data);
        stringBuilder.append(')');
        ConchJNI.RunJS(stringBuilder.toString());
    }

    /**
     * sdk注册返回数据
     */
    public static void UpDataRegisterSuccess(String UserID) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.yytxRegisterBack(");
        JSONObject data = new JSONObject();
        try {
            data.put("UserID", UserID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("bridgelog", "java: " + UserID);
        stringBuilder.append(data);
        stringBuilder.append(')');
        ConchJNI.RunJS(stringBuilder.toString());
    }

    /**
     * 保存用户是否同意协议
     */
    public static void UpdateAgreementReadStatus(String status) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The status string is handed to PhoneUtils as received, on the main thread.
                PhoneUtils.setAgreementReadStatus(mMainActivity, status);
            }
        });
    }

    /**
     * 设置加载界面得背景
     *
     * @param str
     */
    public static void bgColor(String str) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor throws IllegalArgumentException on text it cannot read, and
                // here that happens inside the posted task on the main thread.
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(str));
            }
        });
    }

    /**
     * js中复制内容到剪切板
     *
     * @param str
     */
    public static void copyTxt(String str) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("copy_txt:", str);
                // Uses mContext rather than mMainActivity, so mContext must be set before this
                // task runs.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label", str);
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    public static void destroySdkAccount(final String s){
        Log.d("destroySdkAccount", "destroySdkAccount: ");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The whole parsed object goes to the SDK. Malformed JSON is thrown again as
                    // an unchecked RuntimeException from the main-thread task.
                    SdkFunction.openCancellation(mMainActivity,jsonObject);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 注销账号成功回调
     */
    public static void destroySdkAccountSuccess(int code) {
        // The script callback always gets a literal 0; code is not passed on.
        ConchJNI.RunJS("window.destroySdkAccountSBack(0)");
    }

    /**
     * 隐藏闪屏
     */
    public static void hideSplash() {
        // The dismiss runs about 1700 ms after the call, on the main thread.
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        }, 1700);
    }

    /**
     * 设置loading进度
     *
     * @param percent
     */
    public static void loading(double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast cuts off the fraction, so 45.9 shows as 45.
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    /**
     * 拉起外部浏览器
     *
     * @param url
     */
    public static void openBrowser(String url) {
        // Any failure, including no app able to open the URI, shows a toast, on the main thread,
        // instead of throwing.
        try {
            Uri u = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", u);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK lets the browser start in its own task. This runs on the
            // caller's thread, not through m_Handler.
            mMainActivity.startActivity(intent);
        } catch (Exception e) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, "打开浏览器失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void openForum(final String s){
        Log.d("openForum", "openForum: ");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // All four string keys are required; a missing one throws JSONException, which
                    // is thrown again unchecked on the main thread.
                    GameFunction.INSTANCE.openForum(mMainActivity,
                            jsonObject.getString("game_name"),
                            jsonObject.getString("role_id"),
                            jsonObject.getString("role_name"),
                            jsonObject.getString("server_name"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 按QQ号打开QQ聊天
     */
    public static String openQQByNum(String s) {
        String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + s;
        // Runs on the caller's thread, unlike the posted methods. s is appended to the URI
        // unencoded. With no app for the link, nothing opens.
        try {
            mMainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns the method name whether or not a chat app was found.
        return "openQQByNum";
    }


    /**
     * js 将微信登录的userinfo发送给java
     */
    public static void sdkInitWxUserInfo(String value) {
        // Only logs a fixed line; value is not read.
        Log.e("Tag", "-------------a--------sdkInitWxUserInfo");
    }

    /**
     * 发送序列号给JS
     *
     * @param str
     */
    public static void sendSerialNumber(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.game_getSerialNumber(");
        JSONObject data = new JSONObject();
        try {
            // The serial string is wrapped as {"value":str}, so quotes in it are escaped in the
            // JSON rather than breaking the script call.
            data.put("value", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("bridgelog", "java: " + str);
        stringBuilder.append(data);
        stringBuilder.append(')');
        ConchJNI.RunJS(stringBuilder.toString());
    }

    public static void setFontColor(String str) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(str));
            }
        });
    }

    /**
     * 设置提示信息
     *
     * @param array
     */
    public static void setTips(JSONArray array) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An element that getString rejects stops the copy, and setTips is not called
                    // at all.
                    String[] strs = new String[array.length()];
                    for (int i=0; i < array.length(); i++) {
                        strs[i] = array.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(strs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showTextInfo(boolean b) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, like the other splash dialog setters.
                MainActivity.mSplashDialog.showTextInfo(b);
            }
        });
    }

    /**
     * 拉起内嵌浏览器
     *
     * @param url
     */
    public static void showWebView(String url) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The URL goes into the extras under the key "url".
                bundle.putSerializable("url", url);
                Intent intent = new Intent(mMainActivity, WebviewActivity.class);
                intent.putExtras(bundle);
                mMainActivity.startActivity(intent);
            }
        });
    }

    public static void yytxPassKeyGameCard() {

    }

    public static void startChat(final String s){
        Log.d("startChat", "startChat: ");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject ext = new JSONObject();
                    // ext carries game_name, level, vip and server_name as one JSON string, while
                    // uid and role_name are passed as separate arguments. All six keys must be
                    // present, or the task throws RuntimeException.
                    ext.put("game_name", jsonObject.getString("game_name"));
                    ext.put("level", jsonObject.getString("level"));
                    ext.put("vip", jsonObject.getString("vip"));
                    ext.put("server_name",jsonObject.getString("server_name"));
                    SdkFunction.startChatWeb(mMainActivity,
                            ext.toString(),
                            jsonObject.getString("uid"),
                            jsonObject.getString("role_name"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 调用sdk登录
     */
    public static void yytxLogin() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The first call sets up the SDK, and every call starts login.
                MainActivity.chiTuSdkUtils.init();
            }
        });
    }

    /**
     * 切换账号
     */
    public static void yytxSwitchAccount() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SdkFunction.accountSwitch(mMainActivity);
            }
        });
    }

    /**
     * 退出游戏
     */
    public static void yytxExit() {
        Log.d("yytxExit", "yytxExit: ");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Finishes the main activity; no SDK logout is made here.
                mMainActivity.finish();
            }
        });
    }

    /**
     * 登出
     */
    public static void yytxLogout() {
        // Cleared at once on the caller's thread, before the SDK logout runs; UpDataLogoutSuccess
        // clears it again when the SDK reports logout.
        jsIsInIt = false;
        Log.d("yytxLogout", "yytxLogout: ");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.chiTuSdkUtils.SdkLogout();
            }
        });
    }

    // 发起支付，params 为 js 传来的支付 json
    public static void yytxSendPay(final String params) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // JSON parsing and field reading happen inside SendPay, on the main thread, after
                // this call has returned.
                MainActivity.chiTuSdkUtils.SendPay(params);
            }
        });
    }

    // 上报角色信息
    public static String yytxUpDateRole(final String j) {
        Log.d("JSBridge", "java: " + j);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.chiTuSdkUtils.yytxUpDateRole(j);
            }
        });
        // Returns the method name at once; the upload runs later, once the posted task executes.
        return "yytxUpDateRole";
    }


    /**
     * For example, value 80 and max 100 run window.game_upDataBattery({"value":80,"max":100}).
     */
    public static void upDataBattery(int value, int max) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.game_upDataBattery(");
        JSONObject data = new JSONObject();
        try {
            data.put("value", value);
            data.put("max", max);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("bridgelog", "java: " + value + "----" + max);
        stringBuilder.append(data);
        stringBuilder.append(')');
        ConchJNI.RunJS(stringBuilder.toString());
    }

    /**
     * The number is passed through as given; JsInited sends the current PhoneUtils.netWorkType
     * through here.
     */
    public static void upDataNetWork(int value) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("window.game_upDataNetWork(");
        JSONObject data = new JSONObject();
        try {
            data.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("bridgelog", "java: " + value);
        stringBuilder.append(data);
        stringBuilder.append(')');
        ConchJNI.RunJS(stringBuilder.toString());
    }

    public static void upDateNoticeLastTime(final String jsStr){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // A null string is skipped. Otherwise time is stored under the userId key in the
                // private "gameNoticeTime" preferences, so a repeated userId overwrites its
                // earlier time. commit writes synchronously on the main thread.
                if (jsStr != null){
                    JSONObject o = null;
                    try {
                        o = new JSONObject(jsStr);
                        String userId = o.getString("userId");
                        int time = o.getInt("time");
                        SharedPreferences.Editor editor = mMainActivity.getSharedPreferences("gameNoticeTime", Context.MODE_PRIVATE).edit();
                        Log.d("Tag","key:"+userId+"  value:"+String.valueOf(time));
                        editor.putInt(userId,time);
                        editor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        });
    }
}
