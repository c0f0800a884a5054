/*
 * Converts package messages between the network model and TaoCanIMMessage. On receive, it picks
 * the message type from the status, copies fields from the attached send unit and builds a jump
 * URL. On send, the message goes out as text whose body is only the package ID. One shared
 * instance is created by the holder class the first time getInstance runs.
 */
package com.dianping.communication.plugins.taocan;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class TaoCanMessageTranslator extends BaseMessageTranslator<TaoCanIMMessage> {

    public static TaoCanMessageTranslator getInstance(){
        return TaoCanMessageTranslatorHolder.translate;
    }

    @Override
    public TaoCanIMMessage getMessageInstance() {
        return TaoCanIMMessage.build();
    }

    @Override
    public void setTypeToReceive(TaoCanIMMessage chatMessage, ImMessageData data) {
        // Status 1 marks the message as sent by this side; any other value, including 0, marks it
        // as received.
        chatMessage.messageType(data.messageStatus == 1? MessageTypeGenerate.SEND_TAOCAN:MessageTypeGenerate.RECEIVE_TAOCAN);
    }

    @Override
    public void setExtraToReceive(TaoCanIMMessage chatMessage, ImMessageData data) {

    }

    @Override
    public void setContentToReceive(TaoCanIMMessage message, ImMessageData data) {

        ImSendUnitDo unitDo = data.imSendUnit;

        if(unitDo == null){
            // Without a send unit, the message keeps its null and zero fields and gets no jump
            // URL.
            return;
        }
        message.taocanID(unitDo.bizId);
        message.taocanName(unitDo.title);

        message.coverImageUrl(unitDo.imageUrl);

        // The unit's sale price becomes maketPrice and its market price becomes originPrice, so
        // the names are swapped across this boundary.
        message.maketPrice(unitDo.salePrice);
        message.oringinPrice(unitDo.marketPrice);

        message.taocanDes(unitDo.desc);

        message.taocanTitle(unitDo.unitName);

        String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
        // Builds the query from the shop type, the message type as unittype, the shop id and the
        // biz id. For example, shopType 1, messageType 3, shopId 42 and bizId abc append
        // "&shoptype=1&unittype=3&shopid=42&bizid=abc" after the "?".
        url += "&shoptype=" + unitDo.shopType + "&unittype=" + data.messageType + "&shopid=" + data.shopId + "&bizid=" + unitDo.bizId;

        message.jumpUrl(url);
    }

    @Override
    public void setSenderToSend(TaoCanIMMessage chatMessage, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.TXT);
    }

    @Override
    public void setExtraToSend(TaoCanIMMessage chatMessage, SenderMessage senderMessage) {

    }

    @Override
    public void setContentToSend(TaoCanIMMessage message, SenderMessage senderMessage) {
        // Only the ID is sent; name, prices, image and description are not part of the outgoing
        // body.
        senderMessage.message(message.getTaocanID());
    }

    private static class TaoCanMessageTranslatorHolder {
        /**
         * Initialized when the holder class is first loaded, on the first getInstance call, and
         * shared from then on.
         */
        public static TaoCanMessageTranslator translate = new TaoCanMessageTranslator();
    }
}
