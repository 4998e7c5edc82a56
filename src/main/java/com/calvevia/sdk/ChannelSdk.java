/*
 * Holds process-wide SDK state in one lazily created instance and drives startup in two stages.
 * init loads the channel configuration, applies its debug flag and prepares the plugin and the
 * action reporter. initMainActivity then binds the main activity, may open the announcement
 * screen, schedules a delayed activation and hands the activity to the plugin. The remaining
 * methods build customer-chat query strings or open the chat screen, using chat state kept in
 * CustomerChatManager and CustomerChatInfo.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calvevia.sdk.annoucement.AnnoucementActivity;
import com.calvevia.sdk.binding.ActivityBinder;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.customer.CustomerActivity;
import com.calvevia.sdk.customer.CustomerChatInfo;
import com.calvevia.sdk.customer.CustomerChatManager;
import com.calvevia.sdk.init.ActivityTracker;
import com.calvevia.sdk.init.SdkInitializer;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ActionReporter;
import com.calvevia.sdk.manager.ChannelSdkManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

public class ChannelSdk {
    private Context mContext;
    private Activity mainActivity;
    private boolean isDebug;
    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls still share one instance.
     */
    private static ChannelSdk sChannelSdk = null;
    /**
     * Set only after every init step finishes, so any later call returns at once.
     */
    private boolean isInited = false;

    public static synchronized ChannelSdk getInstance() {
        if (null == sChannelSdk) {
            sChannelSdk = new ChannelSdk();
        }
        return sChannelSdk;
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public void init(final  Context context) {
        if (isInited) {
            return;
        }
        mContext = context;

        // A failure reading or parsing the config ends the process through System.exit(0) instead
        // of leaving the SDK half set up.
        try {
            Configurationer.getInstance().loadConfig(context);

        } catch (IOException e) {
            Log.e("Jiuwan_channel_sdk", "get channelconfig faild,please check");
            e.printStackTrace();
            System.exit(0);
        } catch (JSONException e) {
            Log.e("Jiuwan_channel_sdk", "get config value exception please check");
            e.printStackTrace();
            System.exit(0);
        }
        // The config's debug flag is applied here; init(Context, boolean) overrides it afterwards.
        setDebug(Configurationer.getInstance().isDebug());
        ChannelSdkManager.getInstance().initPlugin(context);
        ChannelSdkManager.getPlugin().initApplication(context);
        //初始化Reporter
        ActionReporter.initReporter();
        isInited = true;
    }

    /**
     * Because setDebug runs after init, the explicit flag wins, and it still applies when init had
     * already run and returned early.
     */
    public void init(Context context, boolean debug) {
        init(context);
        setDebug(debug);
    }


    /**
     * Static, and it turns true only when the delayed task runs, so another initMainActivity
     * within those 3 seconds schedules a second initialize.
     */
    private static boolean isActive;
    // 延迟 3 秒上报激活事件
    private void activeEvent(final Activity context) {
        // Posting to the main looper runs SdkInitializer on the UI thread even when the caller is
        // on another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkInitializer.initialize(context);
                isActive = true;
            }
        }, 3000);
    }

    public void initMainActivity(Activity activity) {
        // The activity is stored before the announcement starts, and the plugin receives it last,
        // after tracking and being set as top context.
        ActivityBinder.bind(activity);
        mainActivity = activity;

        if (Configurationer.getChannelConf().isShowAnnouncement()) {
            Intent intent = new Intent(activity, AnnoucementActivity.class);
            activity.startActivity(intent);
        }

        //calvevia sdk activites event
        if(!isActive) {
            activeEvent(activity);
        }

        ActivityTracker.track(activity);
    	ChannelSdkManager.getInstance().setTopContext(activity);
        ChannelSdkManager.getPlugin().initActivity(activity);
    }

    public Activity getMainActivity() {
        return mainActivity;
    }
    
    public Application getMyApplication() {
    	// The cast needs init to have received the Application itself; any other Context type
    	// makes it throw ClassCastException.
    	return (Application)mContext;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        // The same flag is pushed into Configurationer and Logger so all three stay in step.
        isDebug = debug;
        Configurationer.getInstance().setDebug(debug);
        Logger.setDebug(debug);
    }

    public void setUnicorn(Activity activity, HashMap<String, String> role_info, String user_id) {
        // The activity argument is not used; role_info and user_id go straight to
        // CustomerChatManager.setup.
        CustomerChatInfo.current();
        CustomerChatManager.getInstance().setup(role_info, user_id);
    }

    /**
     * @param activity activity
     */
    @Deprecated
    public String startChatting(Activity activity) {
        CustomerChatInfo.current();

        // Only when no setup has filled params does this build a default role, with user_id,
        // user_name and ouid all set to the current time in milliseconds and timestamp in seconds.
        if(CustomerChatManager.getInstance().params == null) {
            HashMap<String, String> role_info = new HashMap<>();
            String user_id = String.valueOf(System.currentTimeMillis());
            role_info.put("app_id", "YOUR_APP_ID");
            role_info.put("user_id", user_id);
            role_info.put("user_name", user_id);
            role_info.put("ouid", user_id);
            role_info.put("server_id", "1");
            role_info.put("server_name", "无");
            role_info.put("plat_id", "0");
            role_info.put("plat_name", "android");
            role_info.put("timestamp", "" + System.currentTimeMillis() / 1000);
            role_info.put("jobs_id", "0");

            CustomerChatManager.getInstance().setup(role_info, "YOUR_CUSTOMER_SECRET");
        }

        // TreeMap iterates in key order, so {b=2, a=1} gives "a=1&b=2" after the trailing
        // ampersand is removed; the values are not URL-encoded here.
        TreeMap<String, String> params = CustomerChatManager.getInstance().params;

        StringBuilder url = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(entry.getKey() + "=" + entry.getValue() + "&");
        }

        return url.deleteCharAt(url.length() - 1).toString();
    }

    /**
     *
     * @param activity activity
     * @param extra 额外参数 base64
     * @param visitor_id 访客 id
     * @param visitor_name 访客名称
     */
    public String startChatting(final Activity activity, String extra, String visitor_id, String visitor_name) {
        CustomerChatInfo info = CustomerChatInfo.current();

        StringBuilder url = new StringBuilder();

        url.append(info.url);

        // With a null or empty visitor_id the base chat url is returned unchanged and extra is
        // never read.
        if (TextUtils.isEmpty(visitor_id)) return url.toString();

        // extra must be non-null. Its Base64 has no line breaks; the values are URL-encoded.
        url.append("&visitor_id=").append(Uri.encode(visitor_id))
                .append("&visitor_name=").append(Uri.encode(visitor_name))
                .append("&extra=").append(Uri.encode(Base64.encodeToString(extra.getBytes(), Base64.NO_WRAP)));

        return url.toString();
    }


    /**
     *
     * @param activity activity
     * @param role_params 角色信息
     * @param visitor_id 访客 id
     * @param visitor_name 访客名称
     */
    public void startChatWeb(final Activity activity, String role_params, String visitor_id, String visitor_name) {
        CustomerChatInfo.current();

        // Only the three strings reach CustomerActivity, as the extras jsonStr, uid and role_name;
        // nothing is returned to the caller.
        Intent intent = new Intent();
        intent.putExtra("jsonStr", role_params);
        intent.putExtra("uid", visitor_id);
        intent.putExtra("role_name", visitor_name);

        intent.setClass(activity, CustomerActivity.class);
        activity.startActivity(intent);


    }
}
