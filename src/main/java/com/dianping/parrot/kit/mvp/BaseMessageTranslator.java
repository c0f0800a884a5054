/*
 * Converts between the chat SDK's message records and the UI's BaseMessage models, in both
 * directions. translateToReceive copies the base fields from an ImMessageData, such as ids, sender
 * side, names, avatars and tip status, and translateToSend builds a SenderMessage from a model's
 * peer, self, type and source. Each direction then calls three abstract hooks, so a subclass
 * supplies only the new model instance and the fields specific to its message type.
 */
package com.dianping.parrot.kit.mvp;

import android.content.Context;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImMessageTipDo;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.entity.SenderMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

import java.lang.ref.WeakReference;

/**
 * 框架中以MESSAGE对应message,其实数据类型有两个，需要感知的是ImMessageData, 发出的是SenderMessage
 * 实现细节
 * BaseMessage 为baseMessage
 * ImMessageData为框架层发出的message
 * SenderMessage为框架发送层收到的message
 */

public abstract class BaseMessageTranslator<MESSAGE extends BaseMessage> extends Thread implements MessageTranslator<MESSAGE, ImMessageData, SenderMessage, MESSAGE> {

    /**
     * Held weakly and assigned through setContext; subclasses can read it.
     */
    protected WeakReference<Context> mContext;

    @Override
    public void setContext(WeakReference<Context> context) {
        mContext = context;
    }

    /**
     * @return 返回需要转换成的Message实例
     */
    public abstract MESSAGE getMessageInstance();

    /**
     * 把SDK数据转入Message, BaseMessageTranslator已经完成基本信息的translate，下面几个方法留给子类自己实现。
     * 设置指定类型的消息内容
     */
    public abstract void setContentToReceive(MESSAGE message, ImMessageData data);

    /**
     * 设置指定类型消息的其他信息
     */
    public abstract void setExtraToReceive(MESSAGE message, ImMessageData data);

    /**
     * 根据界面通过Message自定义设置type
     */
    public abstract void setTypeToReceive(MESSAGE message, ImMessageData data);

    /**
     * With null data this returns the bare instance from getMessageInstance, and no hooks run.
     */
    @Override
    public MESSAGE translateToReceive(ImMessageData data) {
        //框架层的message流转到mvpmessage
        //这里生成我们自己的messagemodel
        MESSAGE message = getMessageInstance();

        if (data == null) {
            return message;
        }

        //明确消息请求的事务号
        if (data.imSendUnit != null) {
            message.setBizId(data.imSendUnit.bizId);
        } else {
            // A missing send unit gives an empty bizId rather than leaving it unset.
            message.setBizId("");
        }

        //发消息的商家账号类型
        message.setShopAccountType(data.shopAccountType);
        //发消息的商家账号名称
        message.setShopAccountName(data.shopAccountName);

        message.peerId(data.userId)
                .selfId(data.shopId)
                .dateTime(data.msgFormatTime)
                .messageId("" + data.messageIdStr);

        //商家端和用户端区别在于自己和对方的昵称头像
        if (data.messageStatus == 1) {
            // A messageStatus of 1 marks the message as sent by the shop side: success status,
            // read only when messageRead is 0, and the self avatar and name.
            message.sendStatus(BaseMessage.SendStatus.SEND_SUCCEED)
                    .isSender(true)
                    .setRead(data.messageRead == 0)
                    .selfAvatar(data.shopLogo)
                    .selfName(data.shopName);
        } else {
            // Any other status, 0 included, is treated as received from the peer; sendStatus is
            // left as the new instance set it.
            message.isSender(false)
                    .peerAvatar(data.userFace)
                    .peerName(data.userName);
        }

        //平台提示、非法消息会修改sendstatus
        if (data.imMessageTip != null) {
            // A tip overrides the status set above: messageStatus 1 with tipStatus 2 ends as
            // SEND_SENSITIVE, not SEND_SUCCEED.
            switch (data.imMessageTip.tipStatus) {
                case 1: {//非法提示
                    message.sendStatus(BaseMessage.SendStatus.SEND_ILLEGAL);
                    message.illicitUrl(data.imMessageTip.tipIconUrl);
                    break;
                }
                case 2: { //敏感消息提示
                    message.sendStatus(BaseMessage.SendStatus.SEND_SENSITIVE);
                    message.illicitUrl(data.imMessageTip.tipIconUrl);
                    break;
                }
                // Unlike cases 1 and 2, a blacklist tip sets no illicit icon URL.
                case 5: {      //用户在黑名单中
                    message.sendStatus(BaseMessage.SendStatus.SEND_BLACKBLOCK);
                }
                default:
                    break;
            }
        }

        //各类消息转化不同的特殊属性
        setContentToReceive(message, data);
        // The hooks run after every base field is set, so a subclass can overwrite any of them;
        // content comes first, then type, then extra.
        setTypeToReceive(message, data);
        setExtraToReceive(message, data);

        return message;

    }
    /**
     * custom设置发送消息的发送者和界面相关信息
     */
    public abstract void setSenderToSend(MESSAGE message, SenderMessage senderMessage);

    /**
     * custom根据界面展示的message生成指定内容并设置
     */
    public abstract void setContentToSend(MESSAGE message, SenderMessage senderMessage);

    /**
     * 自定义设置发送特殊的参数
     */
    public abstract void setExtraToSend(MESSAGE message, SenderMessage senderMessage);

    /**
     * 对外必须提供的方法
     */
    @Override
    public SenderMessage translateToSend(MESSAGE downMessage) {
        //构造发送封包数据
        SenderMessage senderMessage = SenderMessage.build();
        // This mirrors the receive mapping: the peer becomes userId and self becomes shopId.
        senderMessage.userId(downMessage.getPeerId())
                .shopId(downMessage.getSelfId())
                .type(downMessage.getType())
                .source(downMessage.getSource());

        // parseInt throws on a null or non-numeric appId, so such values fall back to 2.
        try {
            senderMessage.appId(Integer.parseInt(BellKit.appId));
        } catch (Exception e) {
            //appId无法解析时使用默认值
            senderMessage.appId(2);
        }

        //custom的数据
        setSenderToSend(downMessage, senderMessage);//custom
        // These hooks run after the base fields and appId, so they can replace them.
        setContentToSend(downMessage, senderMessage);//custom
        setExtraToSend(downMessage, senderMessage);//custom

        return senderMessage;
    }
}
