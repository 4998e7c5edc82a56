package com.calvevia.sdk.utils;

import java.util.Map;
import java.util.TreeMap;

public class CharUtils {
    /**
     * "k=v&k=v" in key order, the string that Utils.sign signs.
     */
    public static String getSortString(Map map) {
        StringBuilder sb = new StringBuilder();
        for (Object o : new TreeMap<Object, Object>(map).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Copies key from one map to the other when it holds a value.
     */
    public static void safelyPut(Map from, String key, Map to) {
        if (from != null && from.get(key) != null) {
            to.put(key, from.get(key));
        }
    }
}
