package com.dianping.parrot.parrotlib.callback;

import com.dianping.models.ImMessageTipDo;

/**
 * Progress and outcome of sending one message.
 */
public interface SendCallback {
    void sending();

    void sendComplete(String messageId);

    void sendError(String messageId);

    void sendTimeout(String timeoutPrompt);

    void blackBlock(String content);

    void noAccess(String content, int errorCode);

    void sendIllegality(ImMessageTipDo messageTip, String messageId);
}
