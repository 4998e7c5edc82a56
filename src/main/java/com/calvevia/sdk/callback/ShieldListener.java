/*
 * Failure reports a status code and message instead of any text.
 */
package com.calvevia.sdk.callback;

/**
 * 敏感词检测结果：onSuccess 收到服务器处理后的文本
 */
public interface ShieldListener {
    void onSuccess(String text);

    void onFail(int code, String msg);
}
