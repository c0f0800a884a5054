/*
 * Creates outgoing plain-text messages through one lazily created shared instance. Each message
 * gets a fresh random UUID id, the SEND_TEXT type and the typed text as its body, with no send
 * status set.
 */
package com.dianping.parrot.kit.mvp.translator;

import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.interfaces.IMessageFactory;
import com.dianping.parrot.kit.commons.model.BaseMessage;

import java.util.UUID;

public class TextMessageTranslate implements IMessageFactory {

    public static TextMessageTranslate getInstance() {
        return TextMessageTranslateHolder.inner;
    }

    static class TextMessageTranslateHolder {
        public static TextMessageTranslate inner = new TextMessageTranslate();
    }

    public BaseMessage translate(String text) {
        return BaseMessage.build()
                .messageId(UUID.randomUUID().toString())
                .messageType(DefaultMessageType.SEND_TEXT)
                .messageBody(text);
    }
}
