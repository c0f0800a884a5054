/*
 * Maps knowledge messages between the chat model and the wire format. On receive, the body comes
 * from the send unit's title and the type from the message status. On send, the body becomes the
 * outgoing text and the sender type is fixed to text. No extra data is carried either way, and one
 * shared instance is handed out by getInstance.
 */
package com.dianping.communication.plugins.knowledge;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class KnowledgeTranslator extends BaseMessageTranslator<BaseMessage>{

    /**
     * The instance is created when this holder class is first loaded, which is the first call to
     * getInstance.
     */
    static class KnowledgeTranslatorHolder {
        public static KnowledgeTranslator inner = new KnowledgeTranslator();
    }

    public static KnowledgeTranslator getInstance() {
        return KnowledgeTranslatorHolder.inner;
    }

    @Override
    public BaseMessage getMessageInstance() {
        return BaseMessage.build();
    }

    @Override
    public void setContentToReceive(BaseMessage message, ImMessageData imMessageData) {
        // A null send unit throws here; the exception is caught and printed, and the body stays
        // unset.
        try {
            message.messageBody(imMessageData.imSendUnit.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentToSend(BaseMessage message, SenderMessage senderMessage) {
        senderMessage.message(message.getMessageBody());
    }

    @Override
    public void setExtraToReceive(BaseMessage message, ImMessageData imMessageData) {

    }

    @Override
    public void setExtraToSend(BaseMessage message, SenderMessage senderMessage) {

    }

    @Override
    public void setSenderToSend(BaseMessage message, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.TXT);
    }

    @Override
    public void setTypeToReceive(BaseMessage message, ImMessageData imMessageData) {
        // Status 1 gives the send-side knowledge type; every other value, including 0, gives the
        // receive-side type.
        message.messageType(imMessageData.messageStatus == 1 ? MessageTypeGenerate.SEND_KNOWLEDGE : MessageTypeGenerate.RECEIVE_KNOWLEDGE);
    }
}
