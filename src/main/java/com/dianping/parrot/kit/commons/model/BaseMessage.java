package com.dianping.parrot.kit.commons.model;

import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.MessageTypeProxy;
import com.dianping.parrot.kit.commons.interfaces.IBaseMessage;
import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;
import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describes a basic chat message.
 */
public class BaseMessage implements IBaseMessage {
    public static int[] orders = new int[]{-2, -1, 1, 2};
    /**
     * Starts empty. getTipByOrder and sortTips still tolerate null, because the field is not
     * final.
     */
    protected List<BaseMessage> tips = new ArrayList<BaseMessage>();
    protected SendStatus sendStatus;
    protected boolean isSender;
    protected String dateTime;
    protected String selfDateTime;
    protected IMsgType messageType;
    protected String peerName;
    protected String selfName;
    protected String selfAvatar;
    protected String peerAvatar;
    protected String messageId;
    protected String messageBody;
    protected String jsName;
    protected PicassoInput picassoInput;
    private String picassoVcJsName;
    protected PicassoVCInput picassoVCInput;
    protected String messageSummary;
    protected String peerId;
    protected String selfId;
    protected String telNo;
    protected String illicitUrl;
    protected int rangeTime;
    protected int order;
    protected String messageTip;
    protected boolean isRead;
    protected boolean isCreateTips;
    protected String jumpUrl;
    private String source;
    private String shopAccountName;
    private int shopAccountType;
    protected String bizId;
    private String intentRobotId;
    /**
     * Boxed, so it stays null until setFullwidth is called. Unboxing that null into a boolean
     * throws.
     */
    private Boolean fullwidth;

    /**
     * 初始化部分属性的默认值
     */
    {
        // Runs before every constructor, so a message from build() starts unread, with an empty
        // tip and tips enabled.
        isCreateTips = true;
        isRead = false;
        messageTip = "";
    }

    /**
     * Entry point for the fluent setters below. Each setter returns this, so calls can be chained.
     */
    public static BaseMessage build() {
        return new BaseMessage();
    }

    /**
     * 添加一条提示消息
     */
    public BaseMessage addTip(BaseMessage message) {
        // Tips keep insertion order and duplicates are accepted. Call sortTips to order them.
        tips.add(message);
        return this;
    }

    public BaseMessage dateTime(String time) {
        this.dateTime = time;
        return this;
    }

    /**
     * Two messages are equal when their message ids match, whatever their other fields. The
     * argument's message id must be non-null, because equals is called on it. A non-BaseMessage or
     * null argument is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof BaseMessage) {
            return ((BaseMessage) o).getMessageId().equals(messageId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    /**
     * Gets the id of biz which this message belongs to.<br>
     * 获取这条消息对应的业务id
     *
     * @return The id of biz
     */
    public String getBizId() {
        return bizId;
    }

    /**
     * Gets date time string.<br>
     * 获取消息的时间
     *
     * @return date time string
     */
    public String getDateTime() {
        return dateTime;
    }

    public Boolean getFullwidth() {
        return fullwidth;
    }

    /**
     * Gets the illicit message url.<br>
     * 获取违规消息的url
     *
     * @return The illicit message url
     */
    public String getIllicitUrl() {
        return illicitUrl;
    }

    /**
     * Gets if the message will show tips.<br>
     * 消息是否显示提示信息
     *
     * @return isShowTips
     */
    public boolean getIsCreateTip() {
        return isCreateTips;
    }

    public String getJsName() {
        return jsName;
    }

    /**
     * Gets the url which to jump when click this message.<br>
     * 获取这条消息被点击后的跳转url
     *
     * @return The url which to jump
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * Gets the text content of the message<br>
     * 获取消息文字内容
     *
     * @return The text content
     */
    public String getMessageBody() {
        return messageBody;
    }

    /**
     * Gets the id of this message.<br>
     * 获取消息id
     *
     * @return The id of this message
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Gets the summary of the message<br>
     * 获取消息摘要
     *
     * @return The summary of the message
     */
    public String getMessageSummary() {
        return messageSummary;
    }

    public String getMessageTip() {
        return messageTip;
    }

    /**
     * Gets type of this message.<br>
     * 获取消息类型
     *
     * @return type of this message
     */
    public IMsgType getMessageType() {
        return messageType;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Gets the avatar of the partner.<br>
     * 获取聊天对方的头像
     *
     * @return The avatar of the partner
     */
    public String getPeerAvatar() {
        return peerAvatar;
    }

    /**
     * Gets the id of the partner.<br>
     * 获取聊天对方的id
     *
     * @return The id of the partner
     */
    public String getPeerId() {
        return peerId;
    }

    /**
     * Gets the name of the partner.<br>
     * 获取聊天对方的名称
     *
     * @return The name of the partner
     */
    public String getPeerName() {
        return peerName;
    }

    public PicassoInput getPicassoInput() {
        return picassoInput;
    }

    public PicassoVCInput getPicassoVCInput() {
        return picassoVCInput;
    }

    public String getPicassoVcJsName() {
        return picassoVcJsName;
    }

    /**
     * get real message type
     *
     * @return realType
     */
    public IMsgType getRealType() {
        // Resolves the stored type through MessageTypeProxy and can return null. getType and
        // TextViewHolder both check for null.
        return MessageTypeProxy.getInstence().get(messageType);
    }

    /**
     * Gets the avatar of the user himself.<br>
     * 获取当前用户的头像
     *
     * @return The avatar of the user himself
     */
    public String getSelfAvatar() {
        return selfAvatar;
    }

    public String getSelfDateTime() {
        return selfDateTime;
    }

    /**
     * Gets the id of the user himself.<br>
     * 获取当前用户的id
     *
     * @return The id of the user himself
     */
    public String getSelfId() {
        return selfId;
    }

    /**
     * Gets the name of the user himself.<br>
     * 获取当前用户的名称
     *
     * @return The name of the user himself
     */
    public String getSelfName() {
        return selfName;
    }

    /**
     * Gets the status of the message.<br>
     * 获取消息状态
     *
     * @return The status of the message
     */
    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public String getShopAccountName() {
        return shopAccountName;
    }

    public int getShopAccountType() {
        return shopAccountType;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the first tip whose order matches, or null when none matches or the list is empty or
     * null.
     */
    public BaseMessage getTipByOrder(int order) {
        if (tips != null && tips.size() > 0) {
            for (BaseMessage tip : tips) {
                if (tip.getOrder() == order) {
                    return tip;
                }
            }
        }
        return null;
    }

    /**
     * get this message tips list
     *
     * @return the tips is belong this message
     */
    public List<BaseMessage> getTips() {
        return tips;
    }

    @Override
    public MessageTranslator getTranslate() {
        // The argument is fixed at 0 for every message, so the translator does not depend on this
        // message's fields.
        return BellKit.getInstance().getTranslate(0);
    }

    /**
     * @return type of this message
     */
    public String getType() {
        // Returns "0" when the real type cannot be resolved, so callers never receive null from
        // here. getRealType is looked up twice.
        return getRealType() != null ? getRealType().getType() : "0";
    }

    /**
     * @param url url of Illegal message
     */
    public BaseMessage illicitUrl(String url) {
        this.illicitUrl = url;
        return this;
    }

    /**
     * 获取智能客服的id
     *
     * @return The id of robot
     */
    public String intentRobotId() {
        return intentRobotId;
    }

    /**
     * @param isCreateTip 是否显示提示
     */
    public BaseMessage isCreateTips(boolean isCreateTip) {
        this.isCreateTips = isCreateTip;
        return this;
    }

    public boolean isRead() {
        return isRead;
    }

    public BaseMessage isSender(boolean sender) {
        isSender = sender;
        return this;
    }

    public boolean isSender() {
        return isSender;
    }

    public BaseMessage jsName(String jsName) {
        this.jsName = jsName;
        return this;
    }

    /**
     * @param url url to jump when the message is clicked
     */
    public BaseMessage jumpUrl(String url) {
        this.jumpUrl = url;
        return this;
    }

    /**
     * @param messageBody message content
     */
    public BaseMessage messageBody(String messageBody) {
        this.messageBody = messageBody;
        return this;
    }

    /**
     * @param messageId id of message
     */
    public BaseMessage messageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    /**
     * summary of message.
     */
    public BaseMessage messageSummary(String messageSummary) {
        this.messageSummary = messageSummary;
        return this;
    }

    public BaseMessage messageType(IMsgType messageType) {
        this.messageType = messageType;
        return this;
    }

    public BaseMessage order(int order) {
        this.order = order;
        return this;
    }

    /**
     * @param peerAvatar avatar of peer
     */
    public BaseMessage peerAvatar(String peerAvatar) {
        this.peerAvatar = peerAvatar;
        return this;
    }

    /**
     * @param peerId id of peer
     */
    public BaseMessage peerId(String peerId) {
        this.peerId = peerId;
        return this;
    }

    /**
     * @param peerName name of peer
     */
    public BaseMessage peerName(String peerName) {
        this.peerName = peerName;
        return this;
    }

    public BaseMessage picassoInput(PicassoInput picassoInput) {
        this.picassoInput = picassoInput;
        return this;
    }

    public BaseMessage picassoVCInput(PicassoVCInput picassoVCInput) {
        this.picassoVCInput = picassoVCInput;
        return this;
    }

    public BaseMessage picassoVcJsName(String picassoVcJsName) {
        this.picassoVcJsName = picassoVcJsName;
        return this;
    }

    public BaseMessage rangeTime(int time) {
        this.rangeTime = time;
        return this;
    }

    /**
     * @param selfAvatar avatar of local user
     */
    public BaseMessage selfAvatar(String selfAvatar) {
        this.selfAvatar = selfAvatar;
        return this;
    }

    public BaseMessage selfDateTime(String selfDateTime) {
        this.selfDateTime = selfDateTime;
        return this;
    }

    /**
     * @param selfId id of local user
     */
    public BaseMessage selfId(String selfId) {
        this.selfId = selfId;
        return this;
    }

    /**
     * @param selfName name of local user
     */
    public BaseMessage selfName(String selfName) {
        this.selfName = selfName;
        return this;
    }

    /**
     * set send status .
     * SEND_GOING 正在发送 SENT_SUCCEED 发送成功 SENT_FAILED 发送失败 SEND_ILLEGAL 违禁消息
     *
     * @for example sendStatus(SEND_ILLEGAL)
     */
    public BaseMessage sendStatus(SendStatus status) {
        this.sendStatus = status;
        return this;
    }

    /**
     * @param bizId The id of biz
     */
    public BaseMessage setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public void setFullwidth(Boolean fullwidth) {
        this.fullwidth = fullwidth;
    }

    /**
     * @param id 设置意图识别预判的机器人ID
     */
    public BaseMessage setIntentRobotId(String id) {
        this.intentRobotId = id;
        return this;
    }

    public BaseMessage setMessageTip(String tip) {
        this.messageTip = tip;
        return this;
    }

    public BaseMessage setRead(boolean read) {
        isRead = read;
        return this;
    }

    public BaseMessage setShopAccountName(String shopAccountName) {
        this.shopAccountName = shopAccountName;
        return this;
    }

    public BaseMessage setShopAccountType(int shopAccountType) {
        this.shopAccountType = shopAccountType;
        return this;
    }

    /**
     * sort tip list by order tag
     */
    public void sortTips() {
        // Sorts in place, ascending by order. For example, orders 2, -2, 1 become -2, 1, 2.
        // Collections.sort is stable, so tips with equal order keep their insertion order.
        if (tips != null && !tips.isEmpty()) {
            Collections.sort(tips, new Comparator<BaseMessage>() {
                @Override
                public int compare(BaseMessage lhs, BaseMessage rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });
        }
    }

    public BaseMessage source(String source) {
        this.source = source;
        return this;
    }

    /**
     * @param telNo telephone num of peer
     */
    public BaseMessage telNo(String telNo) {
        this.telNo = telNo;
        return this;
    }

    /**
     * Enum which describes the sending status of the message.<br>
     * 用于描述消息发送状态的枚举类
     */
    public enum SendStatus {
        /**
         * 正在发送
         */
        SEND_GOING,

        /**
         * 发送成功
         */
        SEND_SUCCEED,

        /**
         * 发送失败
         */
        SEND_FAILED,

        /**
         * 含有违禁内容
         */
        SEND_ILLEGAL,

        /**
         * 发送敏感词汇
         */
        SEND_SENSITIVE,

        /**
         * 黑名单【被拉黑】
         */
        SEND_BLACKBLOCK,
    }
}
