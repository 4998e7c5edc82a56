// Stand-in for the HuoUnion channel SDK (sign-in and billing): answers each call later on the main looper.
package com.huosdk.huounion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;
import com.huosdk.huounion.sdk.pay.Order;
import com.huosdk.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.huosdk.huounion.sdk.user.HuoUnionUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HuoUnionHelper {
    /** Set by a test only: the user pays (onPaySuccess) instead of leaving unpaid (onPayFail). */
    public static boolean paid = false;
    /** Set by a test only: the user's answer to the exit dialog, 1 confirm, 0 cancel. */
    public static int exitChoice = 1;
    /** The last order given to pay after init. */
    public static Order lastOrder;
    /** The last role event given to submitRoleEvent after init. */
    public static HuoUnionUserInfo lastUserInfo;
    /** The calls that answer nothing (float button, exit UI, lifecycle forwards), by name. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static HuoUnionHelper instance;

    private IHuoUnionSDKCallback callback;
    private int memberId = 10001;

    public static synchronized HuoUnionHelper getInstance() {
        if (instance == null) {
            instance = new HuoUnionHelper();
        }
        return instance;
    }

    /** For tests: forgets the instance and puts the test settings back. */
    public static synchronized void reset() {
        instance = null;
        paid = false;
        exitChoice = 1;
        lastOrder = null;
        lastUserInfo = null;
        calls.clear();
    }

    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean debug) {
        this.callback = callback;
        answer(() -> callback.onInitResult(0, "init success"));
    }

    public void login() {
        answerLogin();
    }

    public void switchLogin() {
        if (callback == null) {
            return;
        }
        memberId++;
        answerLogin();
    }

    public void logout() {
        answer(() -> callback.onLogoutFinished(0));
    }

    public void pay(Order order) {
        if (callback == null) {
            return;
        }
        lastOrder = order;
        if (paid) {
            answer(() -> callback.onPaySuccess());
        } else {
            answer(() -> callback.onPayFail(-1, "unpaid"));
        }
    }

    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        if (callback == null) {
            return;
        }
        lastUserInfo = userInfo;
        answer(() -> callback.submitRoleEventResult(0, "ok"));
    }

    public void exitGame() {
        int choice = exitChoice;
        answer(() -> callback.onExitGameResult(choice));
    }

    public void showFloatButton() {
        calls.add("showFloatButton");
    }

    public void showDefaultExitUI() {
        calls.add("showDefaultExitUI");
    }

    public void onRestart() {
        calls.add("onRestart");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode);
    }

    private void answerLogin() {
        UserToken userToken = new UserToken();
        userToken.cp_mem_id = String.valueOf(memberId);
        userToken.cp_user_token = UUID.randomUUID().toString().replace("-", "");
        answer(() -> callback.onLoginSuccess(userToken));
    }

    /** Posts the answer to the main looper, as the real SDK answers later; nothing before init. */
    private void answer(Runnable runnable) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
