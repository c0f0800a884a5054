/*
 * Creates outgoing image messages for a picture the user is about to send, before any upload. One
 * shared instance, reached through getInstance, gives each new message a fresh random id and marks
 * it as still sending.
 */
package com.dianping.parrot.kit.mvp.translator;

import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.interfaces.IMessageFactory;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.model.ImageMessage;

import java.util.UUID;

public class ImageMessageTranslate implements IMessageFactory {

    public static ImageMessageTranslate getInstance() {
        return ImageMessageTranslateHolder.inner;
    }

    static class ImageMessageTranslateHolder {
        public static ImageMessageTranslate inner = new ImageMessageTranslate();
    }

    /**
     * Only the local path and the given pixel size are filled in, so the remote URLs stay unset at
     * this point.
     */
    public BaseMessage translate(String path, int width, int height) {
        return ImageMessage.build()
                .messageId(UUID.randomUUID().toString())
                .localPath(path)
                .width(width)
                .height(height)
                .messageType(DefaultMessageType.SEND_IMAGE)
                .sendStatus(BaseMessage.SendStatus.SEND_GOING);
    }
}
