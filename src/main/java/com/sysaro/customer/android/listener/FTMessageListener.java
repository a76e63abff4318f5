/*
 * Callback that receives a flag saying whether a new message exists.
 */
package com.sysaro.customer.android.listener;

public interface FTMessageListener {
    /**
     * 是否有新消息
     * @param isNewMessage
     */
    void onReceiveNewMessage(boolean isNewMessage);
}
