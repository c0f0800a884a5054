/*
 * Converts between stored IM data and CaseIMMessage for the case type, through a shared, lazily
 * created instance. On receive it copies the send unit's fields into the message and builds a jump
 * URL. On send it puts only the case id in the body, as text, and no extras are set in either
 * direction.
 */
package com.dianping.communication.plugins.cases;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;

public class CaseMessageTranslator extends BaseMessageTranslator<CaseIMMessage> {

  public static CaseMessageTranslator getInstance() {

    return CaseMessageTranslatorHolder.translate;
  }

  private static class CaseMessageTranslatorHolder {
    public static CaseMessageTranslator translate = new CaseMessageTranslator();
  }

  public CaseMessageTranslator() {

  }

  @Override
  public CaseIMMessage getMessageInstance() {

    return CaseIMMessage.build();
  }

  @Override
  public void setContentToReceive(CaseIMMessage message, ImMessageData data) {

    ImSendUnitDo imSendUnitDo = data.imSendUnit;
    // A message with no send unit keeps null fields and no jump URL.
    if (imSendUnitDo != null) {
      message.caseID(imSendUnitDo.bizId);
      message.caseTitle(imSendUnitDo.unitName);
      message.caseName(imSendUnitDo.title);
      message.coverImageUrl(imSendUnitDo.imageUrl);
      message.caseDes(imSendUnitDo.desc);
      String url = Parrot.getConfig().getHostUrl() + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
      // The parameters follow the ? that already ends the base. With shopType 2, messageType 4,
      // shopId 100 and bizId abc, the URL ends .bin?&shoptype=2&unittype=4&shopid=100&bizid=abc.
      message.jumpUrl(url + "&shoptype=" + imSendUnitDo.shopType + "&unittype=" + data.messageType + "&shopid=" + data.shopId + "&bizid=" + imSendUnitDo.bizId);
    }
  }

  @Override
  public void setContentToSend(CaseIMMessage message, SenderMessage sendMessage) {

    sendMessage.message(message.getCaseID());
  }

  @Override
  public void setSenderToSend(CaseIMMessage message, SenderMessage sendMessage) {

    sendMessage.sender(SenderType.TXT);
  }

  @Override
  public void setTypeToReceive(CaseIMMessage message, ImMessageData data) {

    // Status 1 marks a sent case; any other value is shown as received.
    message.messageType(data.messageStatus == 1 ? MessageTypeGenerate.SEND_CASE : MessageTypeGenerate.RECEIVE_CASE);
  }

  @Override
  public void setExtraToReceive(CaseIMMessage message, ImMessageData data) {

  }

  @Override
  public void setExtraToSend(CaseIMMessage message, SenderMessage sendMessage) {

  }
}
