/*
 * Process-wide holder of the customer-service link that LinksResponse fills; url stays null until
 * that request succeeds.
 */
package com.calvevia.sdk.customer;

/**
 * 客服链接，由 ActivityTracker 从服务器取得
 */
public class CustomerChatInfo {
    private static CustomerChatInfo instance;
    public String url;

    public static synchronized CustomerChatInfo getInstance() {
        if (instance == null) {
            instance = new CustomerChatInfo();
        }
        return instance;
    }

    public static CustomerChatInfo current() {
        return getInstance();
    }
}
