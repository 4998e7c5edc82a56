/*
 * Holds only a public static sInstance slot for a shared RealNameManager; RealNameReportCallback
 * keeps a reference to one.
 */
package com.calvevia.sdk.realname;

/**
 * 渠道实名信息上报
 */
public class RealNameManager {
    public static RealNameManager sInstance;
}
