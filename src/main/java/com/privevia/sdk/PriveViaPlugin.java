/*
 * Adapts the channel PluginProtocol to the HuoUnionHelper SDK. initActivity stores the activity
 * and checks READ_PHONE_STATE; initsdk then runs at once, or after the permission result reaches
 * PriveViaPluginActivity. The SDK callbacks registered in initsdk fill the static token, uid and
 * flags and report to ChannelSdkManager, with code 1 for success and 2 for failure. Because
 * activity and sdkManager are static and set only in that sequence, initActivity must run before
 * the login, pay, role and logout calls.
 */
package com.privevia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionHelper;
import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PriveViaPlugin implements PluginProtocol {
	/**
	 * token and uid stay null until onLoginSuccess fills them; getLoginData reads them.
	 */
	private static String token;
	private static String uid;
	/**
	 * Set by onExit and read in onExitGameResult.
	 */
	private static ExitListener exitListener;
	/**
	 * Set by initActivity; checkPermissions and initsdk both use it.
	 */
	private static Activity activity;
	public static boolean isLogin=false;
    public static boolean isInit=false;

	@Override
	public void initApplication(Context context) {
	}

	@Override
	public void initActivity(Context context) {
		activity = (Activity) context;
		checkPermissions();
	}

	@Override
	public void splashAction(Context context) {
	}


	@Override
	public void splashAction(Context context, OnSplashFinishListener listener) {
		// No channel splash is shown; control goes straight back to the caller.
		listener.onAction();
	}

	@Override
	public boolean isLogined() {
		// Login state comes from the manager's user info, not from isLogin.
		return ChannelSdkManager.getInstance().getUserInfo().getUid()!=null;
	}

	@Override
	public void login(Context context) {
		// isInit only turns true in onInitResult, so a login before init completes is reported as
		// failed with code 2.
		if(isInit){
			login(context,0);
		}else{
			ChannelSdkManager.getInstance().onChannelLogined(2,"init failed",null);
		}
		
	}

	@Override
	public void login(Context context, int loginType) {
		Log.e("sdkiiiii","start login");
		// loginType is ignored; the outcome arrives through onLoginSuccess or onLoginFail.
		sdkManager.login();
	}

	@Override
	public void logout() {
		sdkManager.logout();
	}

	@Override
	public void onExit(ExitListener listener) {
		// The listener must be stored before exitGame, since onExitGameResult answers through it.
		exitListener=listener;
		HuoUnionHelper.getInstance().exitGame();
	}

	@Override
	public void onDestory(Context context) {
		// 所有activity已释放，渠道SDK需重新初始化
		isInit=false;
		isLogin=false;
	}

	@Override
	public void accountSwitch(Context context) {
		sdkManager.switchLogin();
	}

	@Override
	public void ownLogined(JSONObject jsonObject) {
		
	}

	@Override
	public void pay(JSONObject jsonObject) throws JSONException {
		// Every field is read with get, so a missing key throws JSONException, and a non-string
		// value fails the cast. amount must parse as a float, for example "6.00" becomes 6.0.
		// product_name fills both name and description, and the count is fixed at 1.
		Order order = new Order();
		
		order.setCpOrderId((String)jsonObject.get("order"));
		order.setProductPrice(Float.parseFloat((String)jsonObject.get("amount")));
		order.setProductCnt(1);
		order.setProductId((String)jsonObject.get("product_id"));
		order.setProductName((String)jsonObject.get("product_name"));
		order.setProductDesc((String)jsonObject.get("product_name"));
		order.setExt((String)jsonObject.get("extend"));
		order.setCurrency("CNY"); // 货币种类
		order.setIsStandard(2); // 是否标准充值，参数填2
		sdkManager.pay(order);
	}

	@Override
	public JSONObject getPayData() {
		return null;
	}

	@Override
	public void passPayInfo(Map map) {

	}

	@Override
	public HashMap<String, Object> geyPayResult() {
		return null;
	}

	@Override
	public HashMap<String, Object> getPayExt() {
		// If channel_sdk_version cannot be read, the JSONException is printed and an empty map is
		// returned.
		HashMap<String, Object> ext=new HashMap<String, Object>();
		try {
			ext.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext;
	}

	@Override
	public void uploadRole(Map eventsData) {
		// Event codes: start 1, create 2, upgrade 3, quit 4. Any other type, including a missing
		// key that defaults to "unknown", returns without submitting.
		String uploadType = safelyGet (eventsData,"type", "unknown");
		HuoUnionUserInfo nowuserinfo=new HuoUnionUserInfo();
		if (uploadType.equals("create")) {
			nowuserinfo.setEvent("2");
		} else if (uploadType.equals("start")) {
			nowuserinfo.setEvent("1");
		} else if (uploadType.equals("upgrade")) {
			nowuserinfo.setEvent("3");
		} else if (uploadType.equals("quit")) {
			nowuserinfo.setEvent("4");
		} else {
			return;
		}
		String balance = safelyGet(eventsData, "balancenum", "0");
		// Kept in the instance field as well as set on the user info.
		role_id = safelyGet(eventsData, "role_id", "10001");
		nowuserinfo.setServerId(safelyGet(eventsData, "server_id", "1"));
		nowuserinfo.setServerName(safelyGet(eventsData, "server_name", "无"));
		nowuserinfo.setRoleId(role_id);
		nowuserinfo.setRoleName(safelyGet(eventsData, "role_name", "无"));
		// parseInt is not guarded, so a value such as "12a" for level or vip throws
		// NumberFormatException and nothing is submitted.
		nowuserinfo.setRoleLevel(Integer.parseInt(safelyGet(eventsData, "level", "0")));
		nowuserinfo.setRoleVip(Integer.parseInt(safelyGet(eventsData, "vip", "1")));
		sdkManager.submitRoleEvent(nowuserinfo);
	}

	@Override
	public JSONObject getLoginData() {
		// Before login, token and uid are null, and put with a null value stores no key, so an
		// empty object comes back.
		JSONObject loginData = new JSONObject();
		try {
			loginData.put("token", token);
			loginData.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginData;
	}

	@Override
	public void loginDataCallback(JSONObject jsonObject) {
		
	}

	@Override
	public HashMap<String, Object> getLoginResult() {
		return null;
	}

	@Override
	public HashMap<String, Object> getLoginExt() {
		HashMap<String, Object> ext=new HashMap<String, Object>();
		try {
			ext.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext;
	}

	private String role_id = "";
	/**
	 * Assigned only in initsdk.
	 */
	private static HuoUnionHelper sdkManager = null;
    private String level = "0";
	private String vip = "0";

	public static void initsdk() {
		sdkManager = HuoUnionHelper.getInstance();
		sdkManager.init(activity, new IHuoUnionSDKCallback() {
			@Override
			public void onInitResult(int i, String s) {
				// Marks init done and reports success for any result code i.
				isInit=true;
				ChannelSdkManager.getInstance().onChannelInit(true);
			}

			@Override
			public void onLoginSuccess(UserToken userToken) {
				token = userToken.cp_user_token;
				uid = userToken.cp_mem_id;
                isLogin=true;
				// Code 1 tells the channel manager login succeeded; the floating button is shown
				// only after that.
				ChannelSdkManager.getInstance().onChannelLogined(1,"login success", null);
				HuoUnionHelper.getInstance().showFloatButton();
			}

			@Override
			public void onLoginFail(int code, String s) {
				//登录失败
                Log.e("sdkiiii","login failed = "+code+","+s);
				ChannelSdkManager.getInstance().onChannelLogined(2,"login failed", null);
			}

			// Code 7 reports logout to the listener container.
			@Override
			public void onLogoutFinished(int i) {
				//注销成功
				ChannelListenerContainer.getInstance().onResult(7, null, null);
			}

			@Override
			public void onPaySuccess() {
				//支付成功
				ChannelSdkManager.getInstance().onChannelPay(1, null, null);
			}

			@Override
			public void onPayFail(int i, String s) {
				ChannelSdkManager.getInstance().onChannelPay(2, null, null);
				//支付失败
			}

			@Override
			public void submitRoleEventResult(int code, String result) {
				//角色信息提交结果返回
			}

			// 0 cancels the exit, 1 confirms it, and -1 asks the SDK to show its own exit dialog.
			@Override
			public void onExitGameResult(int code) {
				//游戏退出结果返回
				if(code==0){
					exitListener.onCancel();
				}else if(code==1){
					exitListener.onConfirm();
				}else if(code==-1){
					HuoUnionHelper.getInstance().showDefaultExitUI();
				}
			}
		}, true);
	}

	/**
	 * String.valueOf turns a null or absent value into "null", so absent, null and empty values
	 * all give the default. Other values are stringified, for example Integer 12 gives "12". Any
	 * exception, such as a null map, also gives the default.
	 */
	private String safelyGet(Map eventsData, String key, String defaultValue) {
		String r = defaultValue;
		try {
			String v = String.valueOf(eventsData.get(key));
			if (!(("".equals(v)) || ("null".equals(v)))) {
				r = v;
			}
		} catch (Exception e) {
			r = defaultValue;
		}
		return r;
	}

	@Override
	public void verifyRealName(RealNameCallBack realNameCallBack) {
		// Reports code 0 with a fixed message and does no verification.
		realNameCallBack.onResult(0,"渠道为接入实名认证");
	}

	public void checkPermissions() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// Runtime permissions apply from API 23; below that, READ_PHONE_STATE is granted at
		// install, so init runs directly.
		if (currentapiVersion >= 23) {
			try {
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					// Init then waits for request code 1001 in
					// PriveViaPluginActivity.onRequestPermissionsResult.
					ActivityCompat.requestPermissions(
							activity,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							1001);

				} else {
					// 权限已有
					initsdk();
				}
			} catch (Exception e) {
				// If the permission check itself throws, the permission is requested anyway, so
				// init still goes through the result path.
				ActivityCompat.requestPermissions(
						activity,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						1001);
			}
		} else {
			// 权限已有
			initsdk();
		}
	}
}
