/*
 * Static hooks for attribution events, each reduced to one log line naming the event; none takes
 * arguments or returns a value.
 */
package com.calvevia.sdk.manager;

import com.calvevia.sdk.log.Logger;

/**
 * 广告归因打点。本包未接入任何广告后台（见 GameFunction 的空实现），各事件只记日志。
 */
public class ActionReporter {
    /**
     * Debug level, so nothing appears until Logger.setDebug(true).
     */
    private static void log(String event) {
        Logger.debug().i("action report: " + event);
    }

    public static void initReporter() {
        log("init");
    }

    public static void onInitSuccess() {
        log("init success");
    }

    public static void onResume() {
        log("resume");
    }

    public static void onPause() {
        log("pause");
    }

    public static void onRequestPermissionsResult() {
        log("permissions result");
    }

    public static void reportCreateRole() {
        log("create role");
    }

    public static void reportPay() {
        log("pay");
    }

    public static void onPaySuccess() {
        log("pay success");
    }
}
