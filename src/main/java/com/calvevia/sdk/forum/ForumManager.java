/*
 * Lazily created process-wide forum instance with no state; ForumCallback and ForumNumResponse
 * keep a reference to it.
 */
package com.calvevia.sdk.forum;

/**
 * 论坛
 */
public class ForumManager {
    private static ForumManager instance;

    public static synchronized ForumManager getInstance() {
        if (instance == null) {
            instance = new ForumManager();
        }
        return instance;
    }
}
