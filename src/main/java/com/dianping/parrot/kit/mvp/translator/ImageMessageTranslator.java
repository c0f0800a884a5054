/*
 * Maps image messages in both directions by filling in the hooks of BaseMessageTranslator. On
 * receipt it sets the type from the sender side and pulls the small and large remote URLs, plus
 * the picture size, out of strings shaped like URL;W*H. On sending it marks the message as media
 * and passes the local path and size. One lazily created instance is shared through getInstance,
 * and it keeps no per-message state.
 */
package com.dianping.parrot.kit.mvp.translator;

import android.text.TextUtils;

import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.model.ImageMessage;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class ImageMessageTranslator extends BaseMessageTranslator<ImageMessage> {


    private static final String TAG = ImageMessageTranslator.class.getSimpleName();

    public static ImageMessageTranslator getInstance() {
        return ImageMessageTranslatorHolder.translate;
    }

    @Override
    public ImageMessage getMessageInstance() {
        return ImageMessage.build();
    }

    @Override
    public void setExtraToReceive(ImageMessage message, ImMessageData data) {
    }

    @Override
    public void setTypeToReceive(ImageMessage message, ImMessageData data) {
        // A status of 1 marks a message written by this side, so it is shown as sent; any other
        // value shows it as received.
        message.messageType(data.messageStatus == 1 ? DefaultMessageType.SEND_IMAGE : DefaultMessageType.RECEIVE_IMAGE);
    }

    @Override
    public void setContentToReceive(ImageMessage message, ImMessageData data) {
        //优先处理小图
        if (!TextUtils.isEmpty(data.smallImage)) {
            // Strings without a ';' are ignored and leave the URL and size unset. For
            // "a.jpg;200*300", parseUrl sets the small URL to a.jpg and the size to 200 by 300.
            if (data.smallImage.contains(";")) {
                parseUrl(message, data.smallImage, true);
            }
        }
        if (!TextUtils.isEmpty(data.largeImage)) {
            if (data.largeImage.contains(";")) {
                String[] secStrs = data.largeImage.split(";");
                // The large string supplies the size only when no small URL was found. Otherwise
                // the size from the small image is kept, and only the large URL is taken from the
                // first segment.
                if (TextUtils.isEmpty(message.getRemoteSmallURL())) {
                    parseUrl(message, data.largeImage, false);
                } else {
                    message.remoteLargeURL(secStrs[0]);
                }
            }
        }
    }

    @Override
    public void setSenderToSend(ImageMessage message, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.MEDIA);
    }

    @Override
    public void setContentToSend(ImageMessage message, SenderMessage senderMessage) {
        // The local file path goes out as the message text, with width and height cast to int.
        senderMessage.message(message.getLocalPath()).width((int) message.getWidth()).height((int) message.getHeight());
    }

    @Override
    public void setExtraToSend(ImageMessage message, SenderMessage senderMessage) {

    }

    /**
     * Writes the first segment as the small or large URL, then reads the size from the second
     * segment split at '*'. The URL is written before anything can throw, so it stays set even
     * when the size falls back.
     */
    private void parseUrl(ImageMessage message, String url, boolean isSmall) {
        try {
            String[] secStrs = url.split(";");
            if (isSmall) {
                message.remoteSmallURL(secStrs[0]);
            } else {
                message.remoteLargeURL(secStrs[0]);
            }
            // A second segment without '*' leaves the current size untouched.
            if (secStrs[1].contains("*")) {
                message.width(Integer.parseInt(secStrs[1].split("\\*")[0]));
                message.height(Integer.parseInt(secStrs[1].split("\\*")[1]));
            }
        } catch (Exception e) {
            // Any failure falls back to 120 by 150 dp converted to pixels. Examples are "a.jpg;",
            // whose split yields one element so index 1 throws, or a size that is not numeric.
            int width = BellEmotionKit.dip2px(120);
            int height = BellEmotionKit.dip2px(150);
            message.width(width);
            message.height(height);
        }
    }


    /**
     * The holder class is loaded on the first getInstance call, so class initialization creates
     * the instance exactly once at that moment.
     */
    private static class ImageMessageTranslatorHolder {
        public static ImageMessageTranslator translate = new ImageMessageTranslator();
    }
}
