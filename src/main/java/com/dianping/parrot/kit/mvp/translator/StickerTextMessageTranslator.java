/*
 * Converts sticker-text messages between the server record and the kit's message model,
 * implementing MessageTranslator directly instead of filling base-class hooks. Incoming records
 * are split by status into own-side messages carrying shop identity and peer messages carrying
 * user identity. Outgoing messages are packed into a text-type SenderMessage. One lazily created
 * instance is shared through getInstance.
 */
package com.dianping.parrot.kit.mvp.translator;

import android.content.Context;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

import java.lang.ref.WeakReference;

public class StickerTextMessageTranslator implements MessageTranslator<BaseMessage, ImMessageData, SenderMessage, BaseMessage> {

    public static StickerTextMessageTranslator getInstance() {
        return MTStickerTextMessageTranslatorHolder.inner;
    }

    @Override
    public void setContext(WeakReference<Context> context) {

    }

    @Override
    public BaseMessage translateToReceive(ImMessageData data) {
        BaseMessage baseMessage = BaseMessage.build();
        // The body, id and formatted time are copied in both cases; concatenating with "" turns
        // the id into a String.
        baseMessage.messageBody(data.message)
                .messageId("" + data.messageIdStr)
                .dateTime(data.msgFormatTime);
        // Status 1 means the shop side wrote the message, so it is shown as already sent
        // successfully, with the shop logo, name and account details as self.
        if (data.messageStatus == 1) {
            baseMessage.messageType(DefaultMessageType.SEND_STICKER_TEXT)
                    .sendStatus(BaseMessage.SendStatus.SEND_SUCCEED)
                    .isSender(true)
                    .selfAvatar(data.shopLogo)
                    .selfName(data.shopName)
                    .setShopAccountType(data.shopAccountType)
                    .setShopAccountName(data.shopAccountName);
        } else {
            // Other statuses show the user's face and name as the peer, and no send status is set.
            baseMessage.messageType(DefaultMessageType.RECEIVE_STICKER_TEXT)
                    .isSender(false)
                    .peerAvatar(data.userFace)
                    .peerName(data.userName);
        }
        return baseMessage;
    }

    @Override
    public SenderMessage translateToSend(BaseMessage message) {
        // Sticker text goes out with the TXT sender type; the peer id becomes userId and the self
        // id becomes shopId.
        SenderMessage sender = SenderMessage.build()
                .sender(SenderType.TXT)
                .message(message.getMessageBody())
                .type(message.getType())
                .userId(message.getPeerId())
                .shopId(message.getSelfId());
        return sender;
    }


    static class MTStickerTextMessageTranslatorHolder {
        public static StickerTextMessageTranslator inner = new StickerTextMessageTranslator();
    }
}
