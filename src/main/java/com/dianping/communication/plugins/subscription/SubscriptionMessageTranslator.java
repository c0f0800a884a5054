/*
 * Converts deposit-subscription messages between received chat data and outgoing sender messages.
 * On receive it sets the direction from messageStatus, copies the body, and parses the send unit's
 * extraData JSON for a status and a jump URL. On send it marks the sender as text and passes the
 * body and the raw extraData through unchanged. One shared instance is reached through
 * getInstance.
 */
package com.dianping.communication.plugins.subscription;

import android.text.TextUtils;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionMessageTranslator extends BaseMessageTranslator<SubscriptionMessage> {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization guarantees that happens only once.
     */
    private static class SubscriptionMessageTranslatorHolder {
        public static SubscriptionMessageTranslator translate = new SubscriptionMessageTranslator();
    }

    public static SubscriptionMessageTranslator getInstance() {
        return SubscriptionMessageTranslatorHolder.translate;
    }


    @Override
    public SubscriptionMessage getMessageInstance() {
        return SubscriptionMessage.build();
    }

    @Override
    public void setTypeToReceive(SubscriptionMessage message, ImMessageData imMessageData) {
        // messageStatus 1 marks the message as sent by this side; any other value, including 0,
        // treats it as received.
        message.messageType(imMessageData.messageStatus == 1 ? MessageTypeGenerate.SEND_SUBSCRIPTION :
                MessageTypeGenerate.RECEIVE_SUBSCRIPTION);
    }

    @Override
    public void setContentToReceive(SubscriptionMessage message, ImMessageData imMessageData) {
        message.messageBody(imMessageData.message);
        ImSendUnitDo imSendUnitDo = imMessageData.imSendUnit;

        if (imSendUnitDo != null) {
            String extraData = imSendUnitDo.extraData;

            // Null or empty extraData leaves extraData, state and jumpUrl unset, so state stays 0.
            if (!TextUtils.isEmpty(extraData)) {
                message.extraData(extraData);

                try {
                    // status is read before url, so a missing status sets neither value, while a
                    // missing url still keeps the parsed state. Invalid JSON is only logged, after
                    // the raw string has already been stored.
                    JSONObject json = new JSONObject(extraData);
                    message.state(json.getInt("status"));
                    message.jumpUrl(json.getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setSenderToSend(SubscriptionMessage message, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.TXT);
    }

    @Override
    public void setContentToSend(SubscriptionMessage message, SenderMessage senderMessage) {
        senderMessage.message(message.getMessageBody());
    }

    @Override
    public void setExtraToSend(SubscriptionMessage message, SenderMessage senderMessage) {
        // Sends whatever extraData holds, which is null if it was never set.
        senderMessage.extraData(message.getExtraData());
    }

    @Override
    public void setExtraToReceive(SubscriptionMessage message, ImMessageData imMessageData) {

    }


}
