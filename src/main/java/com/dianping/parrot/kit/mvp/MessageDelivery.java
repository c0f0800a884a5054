package com.dianping.parrot.kit.mvp;

import android.content.Context;

import com.dianping.parrot.kit.commons.model.BaseMessage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hands translated messages to the chat screen.
 */
public interface MessageDelivery {
    void setShow(boolean isShowEnd, boolean isPush);

    void postMessages(List<BaseMessage> messages);

    WeakReference<Context> getContext();

    boolean hasMessageById(BaseMessage msg);

    void updateMessage(BaseMessage baseMessage);

    void updateMessageForSubscriptionNotificationMessage(BaseMessage msg);

    boolean checkSubscriptionNotificationMessage(BaseMessage message);

    void postDisplayMessages(List<BaseMessage> messages);

    void postDisplayPushMessages(List<BaseMessage> messages);
}
