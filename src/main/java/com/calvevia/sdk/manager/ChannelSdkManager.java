/*
 * Connects one channel plugin to the SDK. initPlugin builds the PluginProtocol from PluginFactory.
 * The onChannel* callbacks turn the plugin's own result codes into SDK action codes, which
 * onResult passes to ChannelListenerContainer. Login results go to LoginManager instead, and
 * real-name results are posted to the server through RealNameRequest. The plugin and the UserInfo
 * are held in static fields, so every instance and caller shares them. getPlugin returns null
 * until initPlugin has run.
 */
package com.calvevia.sdk.manager;

import android.content.Context;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.pay.PayReporter;
import com.calvevia.sdk.plugin.PluginFactory;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.realname.RealNameManager;
import com.calvevia.sdk.realname.RealNameReportCallback;
import com.calvevia.sdk.realname.RealNameRequest;
import com.calvevia.sdk.request.ParamRequest;
import com.calvevia.sdk.user.UserInfo;
import com.calvevia.sdk.utils.CharUtils;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

public class ChannelSdkManager {
    /**
     * Created lazily under the class lock in getInstance, so only one manager exists per process.
     */
    private static volatile ChannelSdkManager sChannelSdkManager;
    private static PluginProtocol mPluginProtocol;
    private static UserInfo mUserInfo;

    /**
     * Null until setTopContext is called.
     */
    private Context topContext;

    public static synchronized ChannelSdkManager getInstance() {
        if (sChannelSdkManager == null) {
            sChannelSdkManager = new ChannelSdkManager();
        }
        return sChannelSdkManager;
    }

    /**
     * Returns null until initPlugin has stored a plugin.
     */
    public synchronized static PluginProtocol getPlugin() {
        return mPluginProtocol;
    }

    public Context getTopContext() {
        return topContext;
    }

    /**
     * Creates an empty UserInfo on the first call, so callers never receive null, and later calls
     * return that same object.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public void initPlugin(Context context) {
        // Each call replaces the shared plugin with a new one from PluginFactory.
        mPluginProtocol = PluginFactory.createPlugin();
    }

    /**
     * On success ActionReporter is told first and then listeners get action 15; on failure they
     * get action 16.
     */
    public void onChannelInit(boolean initSuccess) {
        if (initSuccess) {
            ActionReporter.onInitSuccess();
            onResult(15, "init success", null);
        } else {
            onResult(16, "init failed", null);
        }
    }

    /**
     * Plugin code 1 starts the LoginManager login flow. Codes 2 and 3 hand results 1 and 2 to
     * LoginManager with desc and loginData. Any other code does nothing, and the login lock is not
     * released here.
     */
    public void onChannelLogined(int code, String desc, HashMap<String, Object> loginData) {
        if (code == 1) {
            LoginManager.getInstance().login();
        } else if (code == 2) {
            // 释放登陆锁后直接回调
            SdkFunction.releaseLoginLock();
            LoginManager.getInstance().onResult(
                    1, desc, loginData);
        } else if (code == 3) {
            // The lock is released before LoginManager is called, the same order as for code 2.
            SdkFunction.releaseLoginLock();
            LoginManager.getInstance().onResult(
                    2, desc, loginData);
        }
    }

    public void onChannelPay(int code, String desc, HashMap<String, Object> payData) {
        // Cleared before the code is checked, so the pay flow ends for every code, including codes
        // that produce no callback.
        PayReporter.getInstance().isPayFlowOn = false;
        // Plugin codes map to action codes as 1→3, 2→4, 3→5, 4→6 and 5→11. For example, plugin
        // code 4 reaches listeners as action 6. Any other code sends nothing.
        if (code == 1) {
            onResult(3, desc, payData);
            // The success is reported only after listeners have been notified.
            ActionReporter.onPaySuccess();
        } else if (code == 2) {
            onResult(4, desc, payData);
        } else if (code == 4) {
            onResult(6, desc, payData);
        } else if (code == 3) {
            onResult(5, desc, payData);
        } else if (code == 5) {
            onResult(11, desc, payData);
        }
    }

    public void onChannelRealName(int code, String desc, HashMap<String, Object> realNameData) {
        // Only codes 2 and 3 lead to a server report; every other code returns with no callback.
        if (code != 2 && code != 3) {
            return;
        }
        // The shared RealNameManager is created on demand so that the report callback below has
        // one to bind to.
        if (RealNameManager.sInstance == null) {
            RealNameManager.sInstance = new RealNameManager();
        }
        RealNameManager realNameManager = RealNameManager.sInstance;
        // Only uid, age, birthday and isAdult are copied into a fresh map, so no other key in
        // realNameData is sent.
        HashMap<String, Object> hashMap = new HashMap<>();
        CharUtils.safelyPut(realNameData, "uid", hashMap);
        CharUtils.safelyPut(realNameData, "age", hashMap);
        CharUtils.safelyPut(realNameData, "birthday", hashMap);
        CharUtils.safelyPut(realNameData, "isAdult", hashMap);
        ParamRequest<String> request = new RealNameRequest();
        RealNameReportCallback callback = new RealNameReportCallback(realNameManager);
        request.setUrl(ApiUrls.REAL_NAME_URL);
        request.request(hashMap, callback);
    }

    public void onChannelPayReturn(String url, Map<String, Object> map, OrederReturnCallBack orederReturnCallBack) {
        RequestBase requestBase = new RequestBase<>();
        // The body is the sorted parameter string followed by "&sign=" and its digest, as built by
        // Utils.sign.
        requestBase.setParams(Utils.sign(CharUtils.getSortString(map)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(map)));
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);
        // A new HttpClient is used per call. Failure reaches the caller as onFail(2, msg), and
        // success as onSuccess(1, msg, data).
        RequestManager.getInstance().excute(new HttpClient(), requestBase, new Response() {
            @Override
            public final void onFailure(int i, String msg) {
                orederReturnCallBack.onFail(2, msg);
            }

            @Override
            public final void onSuccess(int i, String msg, Object data) {
                // The response data is cast to String, so a payload of any other type throws
                // ClassCastException here.
                orederReturnCallBack.onSuccess(1, msg, (String) data);
            }
        });
    }

    public void onChannelPayReturn(Map<String, Object> map, OrederReturnCallBack orederReturnCallBack) {
    }

    /**
     * Every init and pay result passes through here to the listener container.
     */
    public void onResult(int actionCode, String desc,
                         HashMap<String, Object> res) {
        ChannelListenerContainer.getInstance().onResult(actionCode, desc, res);
    }

    public void setTopContext(Context context) {
        this.topContext = context;
    }
}
