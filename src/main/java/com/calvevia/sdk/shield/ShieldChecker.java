/*
 * Holds a shared static instance and the listener that each ShieldCallback copies when it is
 * created.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.callback.ShieldListener;

/**
 * 敏感词检测，listener 为最近一次检测的监听
 */
public class ShieldChecker {
    public static ShieldChecker instance;
    public ShieldListener listener;
}
