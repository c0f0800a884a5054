/*
 * Converts received notification-tip data into a SubscriptionNotificationMessage. The body comes
 * from the message text, and the link range, URL and update id come from the send unit's extraData
 * JSON. The type is picked from the status. Every send-side hook leaves the sender message
 * untouched, and one shared instance is handed out by getInstance.
 */
package com.dianping.communication.plugins.notification;

import android.text.TextUtils;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionNotificationTranslator extends BaseMessageTranslator<SubscriptionNotificationMessage> {

    /**
     * The instance is created on the first call to getInstance, when this holder is loaded.
     */
    private static class SubscriptionNotificationTranslatorHolder {
        public static SubscriptionNotificationTranslator translate = new SubscriptionNotificationTranslator();
    }

    public static SubscriptionNotificationTranslator getInstance() {
        return SubscriptionNotificationTranslatorHolder.translate;
    }

    @Override
    public SubscriptionNotificationMessage getMessageInstance() {
        return SubscriptionNotificationMessage.build();
    }

    @Override
    public void setContentToSend(SubscriptionNotificationMessage subscriptionNotificationMessage, SenderMessage senderMessage) {

    }

    @Override
    public void setExtraToReceive(SubscriptionNotificationMessage subscriptionNotificationMessage, ImMessageData imMessageData) {

    }

    @Override
    public void setExtraToSend(SubscriptionNotificationMessage subscriptionNotificationMessage, SenderMessage senderMessage) {

    }

    @Override
    public void setSenderToSend(SubscriptionNotificationMessage subscriptionNotificationMessage, SenderMessage senderMessage) {

    }

    @Override
    public void setTypeToReceive(SubscriptionNotificationMessage subscriptionNotificationMessage, ImMessageData imMessageData) {
        // Status 1 gives the send-side tip type; any other value gives the receive-side type.
        subscriptionNotificationMessage.messageType(imMessageData.messageStatus == 1 ? MessageTypeGenerate.SEND_NOTIFICATIONTIP
                : MessageTypeGenerate.RECEIVE_NOTIFICATIONTIP);
    }

    @Override
    public void setContentToReceive(SubscriptionNotificationMessage subscriptionNotificationMessage, ImMessageData imMessageData) {
        // With null data the message keeps its built defaults: a null body, zero start and length,
        // and null URL and id.
        if(imMessageData != null){
            subscriptionNotificationMessage.messageBody(imMessageData.message);
            if(imMessageData.imSendUnit != null){
                String extraData = imMessageData.imSendUnit.extraData;
                // When extraData is empty or null, start and length stay 0, so the view holder
                // makes no text clickable.
                if(!TextUtils.isEmpty(extraData)){
                    JSONObject jb = null;
                    try {
                        // Each getter throws JSONException on a missing key, and fields are set in
                        // order. So {"startIndex":3,"length":4} gives start 3 and length 4, but
                        // the URL and message id stay null.
                        jb = new JSONObject(extraData);
                        subscriptionNotificationMessage.start(jb.getInt("startIndex"));
                        subscriptionNotificationMessage.length(jb.getInt("length"));
                        subscriptionNotificationMessage.jumpUrl(jb.getString("url"));
                        subscriptionNotificationMessage.updateMessageId(jb.getString("messageId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
