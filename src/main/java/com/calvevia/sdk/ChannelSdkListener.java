/*
 * Single callback through which the game receives every SDK result as an action code, a
 * description and a data map.
 */
package com.calvevia.sdk;

import java.util.HashMap;

/**
 * 游戏接收SDK结果的监听，actionCode 见 ChannelSdkManager 的各个回调
 */
public interface ChannelSdkListener {
    void onResult(int actionCode, String desc, HashMap<String, Object> data);
}
