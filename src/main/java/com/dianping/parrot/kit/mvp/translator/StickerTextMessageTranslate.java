/*
 * Creates outgoing sticker-text messages from typed text through one shared instance. Each message
 * gets a fresh random UUID as its id, the SEND_STICKER_TEXT type and the text as its body.
 */
package com.dianping.parrot.kit.mvp.translator;

import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.interfaces.IMessageFactory;
import com.dianping.parrot.kit.commons.model.BaseMessage;

import java.util.UUID;

public class StickerTextMessageTranslate implements IMessageFactory {

    public static StickerTextMessageTranslate getInstance() {
        return MTStickerTextMessageTranslateHolder.inner;
    }

    static class MTStickerTextMessageTranslateHolder {
        public static StickerTextMessageTranslate inner = new StickerTextMessageTranslate();
    }

    /**
     * No send status is set here, unlike the image factory.
     */
    public BaseMessage translate(String text) {
        return BaseMessage.build()
                .messageId(UUID.randomUUID().toString())
                .messageType(DefaultMessageType.SEND_STICKER_TEXT)
                .messageBody(text);
    }
}
