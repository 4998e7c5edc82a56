/*
 * Wraps the channel SDK for the main activity. init registers one result listener with
 * ChannelSdkContext, binds the activity, then starts login. The listener turns SDK result codes
 * into JSBridge calls that run JavaScript in the game. SendPay and yytxUpDateRole parse JSON
 * strings from the game's script, copy chosen fields under the SDK's own key names into a map, and
 * hand that map to SdkFunction. The constructor must store the context and activity before init
 * runs, because init passes both to the SDK.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.ChannelSdkListener;
import com.calvevia.sdk.SdkFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiTuSdkUtils {

    private static String logTag = "Tag";
    private MainActivity activity;
    private Context contxt;
    private Bundle bundle;
    /**
     * Guards the listener registration and activity binding so they happen once per instance;
     * later init calls only repeat login.
     */
    private boolean sdkInited = false;
    private static String userId = "";
    public String accessToken = null;

    /**
     * setContxt casts the context to MainActivity, so passing any other kind of Context throws
     * ClassCastException here.
     */
    public ChiTuSdkUtils(Context context, MainActivity activity, Bundle savedInstanceState) {
        if (this.contxt == null) {
            setContxt(context);
            setActivity(activity);
            setBundle(savedInstanceState);
        }
    }

    /**
     * 登录
     */
    public void SdkLogin() {
        SdkFunction.login(activity);
        Log.i(logTag, "我执行了sdkLogin");
    }

    /**
     * 登出
     */
    public void SdkLogout() {
        SdkFunction.logout();
    }

    // 支付
    public void SendPay(String PayData) {
        // Every key read below must be present, since getString and getInt throw JSONException on
        // a missing key; the catch only prints the trace, so no payment starts.
        try {
            JSONObject o = new JSONObject(PayData);
            Log.d(logTag, "SendPay: "+PayData);
            String product_id = o.getString("product_id");
            // getInt accepts a number or a numeric string, and a fraction is cut off, so 6.9
            // becomes 6; the value is then sent as the decimal string "6".
            int amount = o.getInt("amount");
            String productDesc = o.getString("productDesc");
            String product_name = o.getString("product_name");
            String cp_order_id = o.getString("cp_order_id");
            String role_id = o.getString("role_id");
            String role_name = o.getString("role_name");
            String server_id = o.getString("server_id");
            String server_name = o.getString("server_name");
            int role_level = o.getInt("role_level");
            String vip_level = o.getString("vip_level");
            String notifyUrl = o.getString("notifyUrl");
            HashMap hashMap = new HashMap();

            hashMap.put("role_id", role_id);
            hashMap.put("server_id", server_id);
            // The game's order id is sent twice, as "order" here and again as "extend".
            hashMap.put("order", cp_order_id);
            hashMap.put("amount", "" + amount);
            hashMap.put("product_id", product_id);
            hashMap.put("role_name", role_name);
            hashMap.put("server_name", server_name);
            hashMap.put("product_name", product_name); //商品的名字
            hashMap.put("extend", cp_order_id);
            hashMap.put("level", "" + role_level);
            hashMap.put("notify_url", notifyUrl);
            SdkFunction.pay(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContxt() {
        return contxt;
    }

    // sdk初始化config，添加全局监听
    // sdk初始化内注册，登录
    public void init() {
        if (!sdkInited) {
            Log.d(logTag, "sdk  init");
            // The listener lives for as long as the SDK keeps it, so these JSBridge calls can
            // arrive at any time after init, not only right after SdkLogin.
            ChannelSdkContext.init(contxt, new ChannelSdkListener() {
                @Override
                public void onResult(int code, String msg, HashMap<String, Object> data) {
                    // Codes other than 0, 997, 10 and 7 match no case and are ignored.
                    switch (code) {
                        case 0://登录成功
                            try {
                                // Token and uid come from SdkFunction.getLoginData, not from the
                                // callback's data map. A value that is not a String throws
                                // ClassCastException, which the JSONException catch does not
                                // cover.
                                String token = (String) SdkFunction.getLoginData().get("token");
                                String uid = (String) SdkFunction.getLoginData().get("uid");
                                JSONObject data1 = new JSONObject();
                                data1.put("token", token);
                                data1.put("uid", uid);
                                // JSBridge adds the device id and appType to this object before
                                // passing it to window.yytxLoginBack.
                                JSBridge.UpDataLoginSuccess(data1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 997://注销成功
                            Log.i(logTag, "账号已注销");
                            JSBridge.destroySdkAccountSuccess(0);
                            break;
                        case 10://退出成功
                            JSBridge.UpDataLogoutSuccess(0);
                            break;
                        case 7:
                            // Code 7 takes the same path as 10, so the script gets the same logout
                            // callback for both.
                            JSBridge.UpDataLogoutSuccess(0);
                            break;


                    }
                }
            });
            ChannelSdk.getInstance().initMainActivity(this.activity);
            // Set only after both SDK calls return, so if either throws, the next init call tries
            // the whole setup again.
            sdkInited = true;
        }
        // Runs on every call, so each login request from the script opens the SDK login again,
        // even once init is done.
        SdkLogin();
    }

    public void setActivity(Activity activity) {
        this.activity = (MainActivity) activity;
    }

    public void setBundle(Bundle savedInstanceState) {
        this.bundle = savedInstanceState;
    }

    public void setContxt(Context contxt) {
        this.contxt = (MainActivity) contxt;
    }

    /**
     * 上报角色信息，data 为 js 传来的角色 json
     */
    public void yytxUpDateRole(String data) {
        try {
            JSONObject o = new JSONObject(data);
            Log.e(logTag, "yytxUpDateRole: " + data);
            // action picks the report type: 0 create, 1 start, 2 upgrade, 3 pay. Any other value
            // leaves "type" out of the map, but the upload still goes ahead.
            int action = o.getInt("action");
            String role_id = o.getString("role_id");
            String role_name = o.getString("role_name");
            // Unlike SendPay, role_level is read as a string here and sent under "level"
            // unchanged.
            String role_level = o.getString("role_level");
            String server_id = o.getString("server_id");
            String server_name = o.getString("server_name");
            String vip_level = o.getString("vip_level");//vip等级
            String role_ctime = o.getString("role_ctime");
            String gender = o.getString("gender");
            String power = o.getString("power");// 战力
            String guild_name = o.getString("guild_name");
            String guildId = o.getString("guildId");
            String job = o.getString("job");
            String job_id = o.getString("job_id");
            String turn_level = o.getString("turn_level");
            Map hashMap1 = new HashMap<String, String>();
            // action 对应上报类型
            switch (action) {
                case 0:
                    hashMap1.put("type", "create");
                    break;
                case 1:
                    hashMap1.put("type", "start");
                    break;
                case 2:
                    hashMap1.put("type", "upgrade");
                    break;
                case 3:
                    hashMap1.put("type", "pay");
                    break;
            }
            hashMap1.put("server_id", server_id);
            hashMap1.put("server_name", server_name);
            hashMap1.put("role_id", role_id);
            hashMap1.put("role_name", role_name);
            hashMap1.put("level", role_level);
            // The three balance entries are fixed values, not taken from the input; balanceid is
            // put as an Integer while the other entries are strings.
            hashMap1.put("balanceid", 0);
            hashMap1.put("balancename", "钻石");
            hashMap1.put("balancenum", "1");
            hashMap1.put("vip", vip_level);
            hashMap1.put("power", power);
            hashMap1.put("gender", gender);
            hashMap1.put("professionid", job_id);
            hashMap1.put("profession", job);
            hashMap1.put("turn_level", turn_level); // 转数
            hashMap1.put("create_time", role_ctime);
            hashMap1.put("partyid", guildId);
            hashMap1.put("partyname", guild_name);
            SdkFunction.uploadRole(hashMap1);

        } catch (Exception e) {
            // Bad JSON or any missing key ends here, and nothing is uploaded.
            e.printStackTrace();
            Log.e(logTag, "============yytxUpDateRole  Exception: " +e.toString());
        }
    }
}
