/*
 * Holds only a public static instance slot for a shared PointManager, which PointCallback keeps a
 * reference to.
 */
package com.calvevia.sdk.role;

/**
 * 打点上报
 */
public class PointManager {
    public static PointManager instance;
}
