/*
 * Converts between group-deal chat messages and the wire models. Received ImMessageData fills a
 * TuanIMMessage's fields, message type and jump URL; sending puts only the deal ID into the
 * SenderMessage, as text. One shared instance is built by the nested holder class when getInstance
 * first runs. The extra-field hooks do nothing in either direction.
 */
package com.dianping.communication.plugins.tuan;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class TuanMessageTranslator extends BaseMessageTranslator<TuanIMMessage> {
    public static TuanMessageTranslator getInstance() {
        // The instance is created when the holder class is first initialised, which the JVM does
        // once, so every caller shares the same translator.
        return TuanMessageTranslatorHolder.translate;
    }
    @Override
    public TuanIMMessage getMessageInstance() {
        return TuanIMMessage.build();
    }

    @Override
    public void setContentToReceive(TuanIMMessage message, ImMessageData imMessage) {
        ImSendUnitDo unitDo = imMessage.imSendUnit;
        // When imSendUnit is null nothing is set, leaving null strings, zero prices and no jump
        // URL on the message.
        if (unitDo != null) {
            message.dealID(unitDo.bizId);
            message.tuanName(unitDo.title);
            message.coverImageUrl(unitDo.imageUrl);
            // The names cross over: the unit's salePrice becomes maketPrice, shown as the current
            // price, and its marketPrice becomes the original price, shown struck through.
            message.maketPrice(unitDo.salePrice);
            message.oringinPrice(unitDo.marketPrice);
            message.tuanTitle(unitDo.unitName);
            // The path ends in "?" and every parameter below is appended with a leading "&",
            // giving, for example,
            // ".../shop_queryuniturl.bin?&shoptype=1&unittype=6&shopid=100&bizid=abc".
            String actionString = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
            StringBuilder builder = new StringBuilder(actionString);
            builder.append("&shoptype=").append(unitDo.shopType).append("&unittype=")
                    .append(imMessage.messageType).append("&shopid=").append(imMessage
                    .shopId).append("&bizid=").append(unitDo.bizId);
            message.jumpUrl(builder.toString());
        }
    }

    @Override
    public void setContentToSend(TuanIMMessage message, SenderMessage sender) {
        // Only the deal ID is sent, and setSenderToSend marks it as TXT; the other fields come
        // back from the server on receive.
        sender.message(message.getDealID());
    }

    @Override
    public void setExtraToReceive(TuanIMMessage message, ImMessageData imMessage) {

    }

    @Override
    public void setExtraToSend(TuanIMMessage message, SenderMessage sender) {

    }

    @Override
    public void setSenderToSend(TuanIMMessage message, SenderMessage sender) {
        sender.sender(SenderType.TXT);
    }

    @Override
    public void setTypeToReceive(TuanIMMessage message, ImMessageData imMessage) {
        // Status 1 maps to SEND_TUAN, and every other value, including 0, maps to RECEIVE_TUAN.
        message.messageType(imMessage.messageStatus == 1 ? MessageTypeGenerate.SEND_TUAN : MessageTypeGenerate.RECEIVE_TUAN);
    }

    private static class TuanMessageTranslatorHolder {
        public static TuanMessageTranslator translate = new TuanMessageTranslator();
    }

}
