/*
 * A notification-tip message that adds, to the base message, a clickable range inside the body (a
 * start and a length), that range's jump URL, and the id of a message to update. Setters return
 * this so calls can chain, and getTranslate ties the message to the subscription notification
 * translator.
 */
package com.dianping.communication.plugins.notification;

import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

public class SubscriptionNotificationMessage extends BaseMessage {

    /**
     * Start index into the body; the clickable range runs from start up to, but not including,
     * start plus length.
     */
    private int start;
    private int length;
    private String jumpUrl;
    private String updateMessageId;

    public static SubscriptionNotificationMessage build() {
        return new SubscriptionNotificationMessage();
    }


    @Override
    public MessageTranslator getTranslate() {
        return SubscriptionNotificationTranslator.getInstance();
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    public SubscriptionNotificationMessage start(int start) {
        this.start = start;
        return this;
    }

    public SubscriptionNotificationMessage length(int length) {
        this.length = length;
        return this;
    }

    @Override
    public SubscriptionNotificationMessage jumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    public String getUpdateMessageId() {
        return updateMessageId;
    }

    public SubscriptionNotificationMessage updateMessageId(String updateMessageId){
        this.updateMessageId = updateMessageId;
        return this;
    }
}
