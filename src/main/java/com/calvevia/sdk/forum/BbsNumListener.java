/*
 * Forum counts on success: total, upvote, follow, notice; else code, message.
 */
package com.calvevia.sdk.forum;

/**
 * 论坛消息数
 */
public interface BbsNumListener {
    void onSuccess(int total, int upvoteNum, int followNum, int noticeNum);

    void onFail(int code, String msg);
}
