/*
 * Converts between server IM data and PhysicianMessage as a lazily created singleton. On receipt
 * it copies the send-unit fields into the message, builds a jump URL, and picks the send or
 * receive type from messageStatus. On send it puts only the physician ID in the body and marks the
 * sender as text. The extra-data hooks do nothing.
 */
package com.dianping.communication.plugins.physician;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class PhysicianMessageTranslator extends BaseMessageTranslator<PhysicianMessage> {

    /**
     * The instance is created when the nested holder class is first loaded, on the first call
     * here, and the JVM runs that class initialisation once and thread-safely.
     */
    public static PhysicianMessageTranslator getInstance() {
        return PhysicianMessageTranslatorHolder.translate;
    }

    @Override
    public PhysicianMessage getMessageInstance() {
        return PhysicianMessage.build();
    }

    @Override
    public void setContentToReceive(PhysicianMessage message, ImMessageData messageData) {
        ImSendUnitDo imSendUnit = messageData.imSendUnit;
        // Without a send unit, the message keeps null card fields and gets no jump URL.
        if (imSendUnit != null) {
            // unitName goes into the title field and title into the name field, so the holder's
            // title view shows unitName.
            message.physicianID(imSendUnit.bizId)
                    .physicianName(imSendUnit.title)
                    .physicianDes(imSendUnit.desc)
                    .physicianTitle(imSendUnit.unitName)
                    .coverImgUrl(imSendUnit.imageUrl);
            String needFurtherInfoUrl = Parrot.getInstance().getBaseUrl()
                    + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
            // Each parameter, including the first, is prefixed with "&" after the "?". For
            // example, shopType 2, messageType 7, shopId 5 and bizId 9 give
            // "...bin?&shoptype=2&unittype=7&shopid=5&bizid=9"; a null field is appended as
            // "null".
            message.jumpUrl(needFurtherInfoUrl
                    + "&shoptype=" + imSendUnit.shopType
                    + "&unittype=" + messageData.messageType
                    + "&shopid=" + messageData.shopId
                    + "&bizid=" + imSendUnit.bizId);
        }
    }

    @Override
    public void setContentToSend(PhysicianMessage message, SenderMessage senderMessage) {
        senderMessage.message(message.getPhysicianID());
    }

    @Override
    public void setExtraToReceive(PhysicianMessage message, ImMessageData messageData) {

    }

    @Override
    public void setExtraToSend(PhysicianMessage message, SenderMessage senderMessage) {

    }

    @Override
    public void setSenderToSend(PhysicianMessage message, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.TXT);
    }

    @Override
    public void setTypeToReceive(PhysicianMessage message, ImMessageData messageData) {
        // A messageStatus of exactly 1 selects SEND_PHYSICIAN; every other value, including 0,
        // selects RECEIVE_PHYSICIAN.
        message.messageType(messageData.messageStatus == 1 ? MessageTypeGenerate.SEND_PHYSICIAN : MessageTypeGenerate.RECEIVE_PHYSICIAN);
    }

    private static class PhysicianMessageTranslatorHolder {
        public static PhysicianMessageTranslator translate = new PhysicianMessageTranslator();
    }
}
