/*
 * Maps plain text messages in both directions by filling in the hooks of BaseMessageTranslator.
 * Received records become SEND_TEXT or RECEIVE_TEXT messages with the record's text as the body.
 * Outgoing messages become TXT-type sender messages carrying that body. The extra-field hooks do
 * nothing, and one lazily created instance is shared through getInstance.
 */
package com.dianping.parrot.kit.mvp.translator;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class TextMessageTranslator extends BaseMessageTranslator<BaseMessage> {

    public static TextMessageTranslator getInstance() {
        return TextMessageTranslatorHolder.inner;
    }

    @Override
    public BaseMessage getMessageInstance() {
        return BaseMessage.build();
    }

    @Override
    public void setExtraToReceive(BaseMessage message, ImMessageData data) {
    }

    @Override
    public void setTypeToReceive(BaseMessage message, ImMessageData data) {
        // Status 1 marks a message written by this side and shows it as sent; every other value
        // shows it as received.
        message.messageType(data.messageStatus == 1 ? DefaultMessageType.SEND_TEXT : DefaultMessageType.RECEIVE_TEXT);
    }

    @Override
    public void setContentToReceive(BaseMessage message, ImMessageData data) {
        message.messageBody(data.message);
    }

    @Override
    public void setSenderToSend(BaseMessage message, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.TXT);
    }

    @Override
    public void setContentToSend(BaseMessage message, SenderMessage senderMessage) {
        senderMessage.message(message.getMessageBody());
    }

    @Override
    public void setExtraToSend(BaseMessage message, SenderMessage senderMessage) {

    }

    static class TextMessageTranslatorHolder {
        public static TextMessageTranslator inner = new TextMessageTranslator();
    }
}
