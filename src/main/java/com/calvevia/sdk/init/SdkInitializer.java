/*
 * Fetches SDK configuration from ApiUrls.INIT_URL with a signed GET whose parameters are captured
 * once, when the singleton is built. initialize() creates the instance if needed and sends a
 * request tagged 0. If that request fails, the listener posts message 1 to the handler after 3000
 * ms, which sends one more request tagged 1; a failure of that request triggers nothing more. A
 * successful response clears both the context and the static instance, so the next initialize()
 * builds a fresh one from newly read values.
 */
package com.calvevia.sdk.init;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.net.BaseRequestListener;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.client.ClientInfoProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public final class SdkInitializer {
    static SdkInitializer instance;
    Context context;
    private String gameAppId = null;
    private String sdkVersion = null;
    private String channelId = null;
    private String sdkChannel = null;
    private String packageId = null;
    /**
     * Uses the no-argument Handler constructor, which binds to the constructing thread's Looper,
     * so the first initialize() must run on a thread that has one.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestConfig(1);
            }
        }
    };
    private Map<String, Object> params;

    private SdkInitializer(Context context) {
        this.context = context;
        this.params = new HashMap<>();
        gameAppId = Configurationer.getInstance().getGame_appid();
        sdkVersion = ChannelSdk.getInstance().getSdkVersion();
        channelId = Configurationer.getInstance().getChannel_id();
        sdkChannel = Configurationer.getInstance().getSdkchannel();
        packageId = Configurationer.getInstance().getPackage_id();

        params.put("APIVersion", "0.6.0");
        params.put("game_appid", gameAppId);
        params.put("sdk_version", sdkVersion);
        params.put("channel_id", channelId);
        params.put("sdk_channel", sdkChannel);
        params.put("package_id", packageId);
        params.put("device", "android");
        // Stamped once here, so the retry sent three seconds later carries the same time value.
        params.put("time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Every call re-runs ClientInfoProvider.init() and sends a new request, even when an instance
     * already exists.
     */
    public synchronized static void initialize(Context context) {
        ClientInfoProvider.init();
        if (instance == null) {
            instance = new SdkInitializer(context);
        }

        instance.requestConfig(0);
    }

    final void requestConfig(int what) {
        RequestBase request = new RequestBase();
        // The params map is turned into a sorted string and passed through Utils.sign, whose
        // result becomes the request parameters.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("GET");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(ApiUrls.INIT_URL);
        request.setTimeOut(10000);

        request.setClientInfo(ClientInfoProvider.getClientInfo());
        RequestManager.getInstance().excute(new HttpClient(), request, createListener(what));
    }

    private BaseRequestListener createListener(int what) {
        // Tag 0 retries once on failure and any other tag stops, so one initialize() leads to at
        // most two requests.
        if (what == 0) {
            return new InitResponse() {
                @Override
                void onFinished() {
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            };
        } else {
            return new InitResponse() {
                @Override
                void onFinished() {
                }
            };
        }
    }

    abstract class InitResponse extends Response {
        @Override
        public void onSuccess(int status, String msg, Object object) {
            if (context != null) {
                context = null;
            }

            if (instance != null) {
                instance = null;
            }
        }

        @Override
        public void onFailure(int status, String msg) {
            onFinished();
        }

        abstract void onFinished();
    }
}
