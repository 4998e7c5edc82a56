/*
 * Keeps the role parameters for customer service plus a sign field computed as Utils.md5 of their
 * sorted string with the key appended.
 */
package com.calvevia.sdk.customer;

import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 客服的角色参数，按 Utils.sign 的方式用 key 签名
 */
public class CustomerChatManager {
    private static CustomerChatManager instance;
    public TreeMap<String, String> params;

    public static synchronized CustomerChatManager getInstance() {
        if (instance == null) {
            instance = new CustomerChatManager();
        }
        return instance;
    }

    public void setup(HashMap<String, String> roleInfo, String key) {
        // A TreeMap keeps keys sorted, and copying leaves the caller's map without the sign entry.
        TreeMap<String, String> signed = new TreeMap<String, String>(roleInfo);
        signed.put("sign", Utils.md5(CharUtils.getSortString(roleInfo) + key));
        // Assigned only once complete, so params never refers to a map lacking sign.
        params = signed;
    }
}
