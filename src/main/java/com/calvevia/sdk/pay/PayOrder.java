/*
 * Public fields describing one order, plus a static instance slot and a lookup helper.
 */
package com.calvevia.sdk.pay;

import java.util.Map;

/**
 * 当前订单
 */
public class PayOrder {
    public static PayOrder instance;

    public String order;
    public String amount;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String productId;
    public String productName;
    public String level;

    /**
     * Gives the value's text, or fallback when the key is missing or maps to null; e.g. an amount
     * of 6 gives the text 6.
     */
    public static String getValue(Map map, String key, String fallback) {
        Object value = map.get(key);
        return value == null ? fallback : String.valueOf(value);
    }
}
