/*
 * Chat message model for deposit subscriptions: on top of BaseMessage it carries the raw
 * extra-data JSON, an amount and a state, with fluent setters that return this for chaining.
 */
package com.dianping.communication.plugins.subscription;

import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

public class SubscriptionMessage extends BaseMessage {


    private String extraData;
    private String money;
    private int state = 0; //支付订金状态

    public static SubscriptionMessage build() {
        return new SubscriptionMessage();
    }


    public SubscriptionMessage extraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getMoney() {
        return money;
    }

    public SubscriptionMessage money(String money) {
        this.money = money;
        return this;
    }

    public int getState() {
        return state;
    }

    /**
     * Holds the status parsed by the translator. SubscriptionViewHolder renders states 0 and 1 and
     * skips any other value.
     */
    public SubscriptionMessage state(int state) {
        this.state = state;
        return this;
    }

    @Override
    public MessageTranslator getTranslate() {
        return SubscriptionMessageTranslator.getInstance();
    }


}
