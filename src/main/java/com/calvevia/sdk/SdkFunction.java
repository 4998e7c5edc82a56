/*
 * Static entry points for games: most calls forward to the channel plugin from
 * ChannelSdkManager.getPlugin(), and the rest build parameter maps from Configurationer,
 * ChannelSdk and the current user info and send them through RequestManager or ParamRequest
 * subclasses. Login and account switching share a one-second click filter and the isLogining lock,
 * so releaseLoginLock must run after each attempt ends or every later attempt is refused. Role,
 * pay, shield and point calls lazily create a shared static instance and reuse it on later calls.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.cancellation.CancellationHelper;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.ApiUrls;
import com.calvevia.sdk.pay.PayOrder;
import com.calvevia.sdk.pay.PayReporter;
import com.calvevia.sdk.role.PointCallback;
import com.calvevia.sdk.role.PointManager;
import com.calvevia.sdk.role.PointRequest;
import com.calvevia.sdk.role.RoleCallback;
import com.calvevia.sdk.role.RoleRequest;
import com.calvevia.sdk.role.RoleUploader;
import com.calvevia.sdk.forum.BbsNumListener;
import com.calvevia.sdk.forum.ForumActivity;
import com.calvevia.sdk.forum.ForumCallback;
import com.calvevia.sdk.forum.ForumManager;
import com.calvevia.sdk.shield.ShieldCallback;
import com.calvevia.sdk.shield.ShieldChecker;
import com.calvevia.sdk.shield.ShieldRequest;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ActionReporter;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.request.ParamRequest;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFunction {
    /**
     * 登录操作
     */
    public static boolean isLogining;
    /**
     * isLogining is set only by login and accountSwitch(Context) and cleared only by
     * releaseLoginLock; while it is true those methods return without reaching the plugin.
     */
    public static final int LOGIN_ACTION_SWITCH = 1;

    public static boolean isNeedJump() {
        return ChannelSdkManager.getPlugin().isNeedJump();
    }

    public static void jumpLeisureSubject() {
        ChannelSdkManager.getPlugin().jumpLeisureSubject();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getSdkchannel();
    }

    public static void login() {
        login(ChannelSdkManager.getInstance().getTopContext());
    }

    public static void login(int action) {
        login(ChannelSdkManager.getInstance().getTopContext(), action);
    }

    /**
     * Two guards run in order: first the click filter, then the lock. lastTime is updated before
     * the lock check, so a call refused by the lock still restarts the one-second window.
     */
    public static void login(Context context) {
        currentTime = System.currentTimeMillis();
        // INTERVAL is in milliseconds. For example, a call at t=5000 followed by one at t=5800
        // gives 800 <= 1000, so the second is dropped; one at t=6001 gives 1001 and passes.
        // lastTime starts at 0, so the first call always passes.
        if ((currentTime - lastTime) <= INTERVAL) {
            Logger.debug().i("fast click click login reject");
            return;
        }
        lastTime = currentTime;
        if (SdkFunction.isLogining) {//登录中,屏蔽
            Logger.debug().i("is relogin reject");
            return;
        } else {
            SdkFunction.isLogining = true;
        }
        ChannelSdkManager.getPlugin().login(context);
    }

    /**
     * Same guards as login(Context), with the action forwarded to the plugin, for example
     * LOGIN_ACTION_SWITCH.
     */
    public static void login(Context context, int action) {
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) <= INTERVAL) {
            Logger.debug().i("fast click login reject");
            return;
        }
        lastTime = currentTime;
        if (SdkFunction.isLogining) {//登录中,屏蔽
            Logger.debug().i("is relogin reject");
            return;
        } else {
            SdkFunction.isLogining = true;
        }
        ChannelSdkManager.getPlugin().login(context, action);
    }

    public static void logout() {
        ChannelSdkManager.getPlugin().logout();
    }

    /**
     * currentTime and lastTime are shared by both login overloads and accountSwitch(Context), so a
     * login followed by a switch within one second drops the switch.
     */
    private static long currentTime;
    private static long lastTime;
    private static final int INTERVAL = 1000;

    /**
     * Unlike accountSwitch(Context), this overload skips both the click filter and the isLogining
     * lock and calls the plugin directly.
     */
    public static void accountSwitch() {
        ChannelSdkManager.getPlugin().accountSwitch(ChannelSdkManager.getInstance().getTopContext());
    }

    public static void accountSwitch(Context context) {
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) <= INTERVAL) {
            Logger.debug().i("fast click login reject");
            return;
        }
        lastTime = currentTime;
        if (SdkFunction.isLogining) {//登录中,屏蔽
            Logger.debug().i("is relogin reject");
            return;
        } else {
            SdkFunction.isLogining = true;
        }
        ChannelSdkManager.getPlugin().accountSwitch(context);
    }

    /**
     * When the channel config does not handle exit, onConfirm is called at once on the caller's
     * thread, so exitListener must not be null in that case.
     */
    public static void exit(ExitListener exitListener) {
        if (isChannelExit()) {
            ChannelSdkManager.getPlugin().onExit(exitListener);
        } else {
            exitListener.onConfirm();
        }
    }


    public static void startCustomService() {
        ChannelSdkManager.getPlugin().startCustomService();
    }

    public static boolean isChannelExit() {
        return Configurationer.getChannelConf().isSdkexit();
    }

    public static boolean isSupportAccountSwitch() {
        return Configurationer.getChannelConf().isAccountswitch();
    }

    /**
     * The activity is added to CancellationHelper.activities before the JSON is read, so it stays
     * in that list even when parsing fails and no page opens.
     */
    public static void openCancellation(Activity activity, JSONObject jsonObject) {
        CancellationHelper.init();
        CancellationHelper.activities.add(activity);
        // Missing uid, role_name, level, server_id or server_name throws JSONException, and the
        // page is not opened. Values are URL-encoded.
        StringBuilder sb = new StringBuilder();
        // Builds a query in fixed order. For example, uid "a b" becomes "?uid=a%20b&role_name=..."
        // because Uri.encode turns a space into %20. game_id and channel come from the
        // configuration and not from the JSON.
        sb.append("?uid=");
        try {
            sb.append(Uri.encode(jsonObject.getString("uid")));
            sb.append("&role_name=");
            sb.append(Uri.encode(jsonObject.getString("role_name")));
            sb.append("&level=");
            sb.append(Uri.encode(jsonObject.getString("level")));
            sb.append("&server_id=");
            sb.append(Uri.encode(jsonObject.getString("server_id")));
            sb.append("&server_name=");
            sb.append(Uri.encode(jsonObject.getString("server_name")));
            sb.append("&game_id=");
            sb.append(Uri.encode(Configurationer.getInstance().getGame_appid()));
            sb.append("&channel=");
            sb.append(Uri.encode(Configurationer.getInstance().getSdkchannel()));
            sb.append("&extend=");
            // optString does not throw, so a missing extend yields an empty value instead of
            // aborting like the five required keys.
            sb.append(Uri.encode(jsonObject.optString("extend")));

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        CancellationHelper.openUrl(activity, sb.toString());
    }

    @Deprecated
    public static void openForum(Activity activity) {
        // The returned ForumManager is discarded here; only getBBSNum keeps it and passes it to
        // ForumCallback.
        ForumManager.getInstance();
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), ForumActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Signs the four parameters and posts them as a form with a 5000 ms timeout. The answer
     * reaches listener through ForumCallback, which also holds the ForumManager.
     */
    public static void getBBSNum(BbsNumListener listener) {
        ForumManager fManager = ForumManager.getInstance();
        RequestBase rq = new RequestBase();
        Map<String, Object> m = new HashMap<String, Object>();
        // uid and token are read from the current user info, so this call depends on that info
        // being present.
        m.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        m.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
        m.put("channel_id", Configurationer.getInstance().getChannel_id());
        m.put("appid", Configurationer.getInstance().getGame_appid());

        rq.setMethod("POST");
        rq.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        rq.setUrlString(ApiUrls.FORUM_NUM_URL);
        rq.setTimeOut(5000);
        // The map is first turned into a sorted string by CharUtils.getSortString, and that string
        // is then passed to Utils.signForum to produce the request body.
        rq.setParams(Utils.signForum(CharUtils.getSortString(m)));
        HttpClient httpclient = new HttpClient();
        ForumCallback call = new ForumCallback(fManager, listener);
        RequestManager.getInstance().excute(httpclient, rq, call);
    }

    /**
     * Merges fixed SDK, config and user fields with the role keys copied from orgin, hands the map
     * to the channel plugin, and then sends the same map to ROLE_URL.
     */
    public static void uploadRole(Map orgin) {
        if (RoleUploader.instance == null) {
            RoleUploader.instance = new RoleUploader();
        }
        RoleUploader rUploader = RoleUploader.instance;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("APIVersion", "0.6.0");
        data.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
        data.put("game_appid", Configurationer.getInstance().getGame_appid());
        data.put("channel_id", Configurationer.getInstance().getChannel_id());
        data.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        data.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        data.put("package_id", Configurationer.getInstance().getPackage_id());
        data.put("isdebug", ChannelSdk.getInstance().isDebug() ? 1 : 0);
        data.put("device", "android");
        try {
            // Without channel_sdk_version in the channel config, the role is sent without it.
            data.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the keys listed below are copied from orgin, and each copy goes through
        // CharUtils.safelyPut; any other key in orgin is not sent.
        CharUtils.safelyPut(orgin, "server_id", data);//服务器Id
        CharUtils.safelyPut(orgin, "server_name", data);//服务器名字
        CharUtils.safelyPut(orgin, "role_id", data);//角色Id
        CharUtils.safelyPut(orgin, "role_name", data);//角色名字
        CharUtils.safelyPut(orgin, "level", data);//玩家等级
        CharUtils.safelyPut(orgin, "balanceid", data);//用户货币类型
        CharUtils.safelyPut(orgin, "balancename", data);//用户货币类型名称
        CharUtils.safelyPut(orgin, "balancenum", data);//货币余额
        CharUtils.safelyPut(orgin, "vip", data);//会员等级
        CharUtils.safelyPut(orgin, "power", data);//角色战力
        CharUtils.safelyPut(orgin, "gender", data);//角色性别
        CharUtils.safelyPut(orgin, "professionid", data);//职业Id
        CharUtils.safelyPut(orgin, "profession", data);//用户职业(职业名称)
        CharUtils.safelyPut(orgin, "turn_level", data);//转生等级
        CharUtils.safelyPut(orgin, "type", data);//upload_type
        CharUtils.safelyPut(orgin, "partyid", data);//公会Id
        CharUtils.safelyPut(orgin, "partyname", data);//公会名称
        CharUtils.safelyPut(orgin, "create_time", data);//创建角色时间
        // The plugin and the request receive the same map object, so any change the plugin makes
        // to data is also sent to ROLE_URL.
        ChannelSdkManager.getPlugin().uploadRole(data);
        ParamRequest<String> request = new RoleRequest();
        RoleCallback callback = new RoleCallback(rUploader);
        request.setUrl(ApiUrls.ROLE_URL);
        request.request(data, callback);
//打点，创建角色
        String type = String.valueOf(data.get("type"));
        if (type.equals("create")) {
            ActionReporter.reportCreateRole();
        }
    }

    public static Map<String, Object> getIdentity() {
        return ChannelSdkManager.getPlugin().getIdentityInfo();
    }

    public static void realNameVerify(RealNameCallBack realNameCallBack) {
        ChannelSdkManager.getPlugin().verifyRealName(realNameCallBack);
    }

    /**
     * The raw orders map goes to the plugin and to PayReporter before its fields are copied.
     */
    public static void pay(Map orders) {
        ChannelSdkManager.getPlugin().passPayInfo(orders);
        PayReporter.getInstance().report(orders);
        // The single shared PayOrder is overwritten on each call, so it only holds the values of
        // the latest pay call. Each key is read with "0" passed as the third argument to
        // PayOrder.getValue.
        if (PayOrder.instance == null) {
            PayOrder.instance = new PayOrder();
        }
        PayOrder payOrder = PayOrder.instance;
        payOrder.order = PayOrder.getValue(orders, "order", "0");
        payOrder.amount = PayOrder.getValue(orders, "amount", "0");
        payOrder.serverId = PayOrder.getValue(orders, "server_id", "0");
        payOrder.serverName = PayOrder.getValue(orders, "server_name", "0");
        payOrder.roleId = PayOrder.getValue(orders, "role_id", "0");
        payOrder.roleName = PayOrder.getValue(orders, "role_name", "0");
        payOrder.productId = PayOrder.getValue(orders, "product_id", "0");
        payOrder.productName = PayOrder.getValue(orders, "product_name", "0");
        payOrder.level = PayOrder.getValue(orders, "level", "0");
//    打点，充值
        ActionReporter.reportPay();
    }

    public static void checkShield(String word, ShieldListener listener) {
        if (ShieldChecker.instance == null) {
            ShieldChecker.instance = new ShieldChecker();
        }
        ShieldChecker shielder = ShieldChecker.instance;
        // The listener is stored on the shared checker; each callback keeps the one of its own
        // check, so a second check started before the first returns does not take its answer.
        shielder.listener = listener;
        // The word is sent as the only field, "text", to SHIELD_URL; the result is handled by
        // ShieldCallback through the shared checker.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("text", word);
        ParamRequest<String> request = new ShieldRequest();
        ShieldCallback callback = new ShieldCallback(shielder);
        request.setUrl(ApiUrls.SHIELD_URL);
        request.request(data, callback);
    }

    public static Map<String, Object> getLoginData() {
        return LoginManager.getInstance().getLoginData();
    }

    /**
     * Must be called once a login or switch attempt ends, whether it succeeded or failed; nothing
     * else in this class clears the lock.
     */
    public static void releaseLoginLock() {
        isLogining = false;
    }

    /**
     * Sends the same base fields as uploadRole except device, plus the caller's type and data, to
     * POINT_URL. Unlike uploadRole, nothing is passed to the channel plugin and no action is
     * reported.
     */
    public static void uploadPoint(JSONObject orgin) {
        if (PointManager.instance == null) {
            PointManager.instance = new PointManager();
        }
        PointManager pointManager = PointManager.instance;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("APIVersion", "0.6.0");
        data.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
        data.put("game_appid", Configurationer.getInstance().getGame_appid());
        data.put("channel_id", Configurationer.getInstance().getChannel_id());
        data.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        data.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        data.put("package_id", Configurationer.getInstance().getPackage_id());
        data.put("isdebug", ChannelSdk.getInstance().isDebug() ? 1 : 0);
        try {
            data.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing channel_sdk_version is left out, the same as in uploadRole.
        }
        // optString gives an empty type when the key is missing. optJSONObject gives null when
        // data is missing or is not an object, and HashMap then stores that null as the value.
        data.put("type", orgin.optString("type"));
        data.put("data", orgin.optJSONObject("data"));
        ParamRequest<String> request = new PointRequest();
        PointCallback callback = new PointCallback(pointManager);
        request.setUrl(ApiUrls.POINT_URL);
        request.request(data, callback);
    }

    //------------------------------------Unicorn-----------------------------------------------------------
    public static void setUnicorn(Activity activity, HashMap<String, String> params, String extra) {
        ChannelSdk.getInstance().setUnicorn(activity, params, extra);
    }

    @Deprecated
    public static String startChatting(Activity activity) {
        return ChannelSdk.getInstance().startChatting(activity);
    }

    public static String startChatting(Activity activity, String text, String uid, String userDef) {
        return ChannelSdk.getInstance().startChatting(activity, text, uid, userDef);
    }

    public static void startChatWeb(Activity activity, String url, String title, String led_type) {
        ChannelSdk.getInstance().startChatWeb(activity, url, title, led_type);
    }
}
