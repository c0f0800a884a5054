/*
 * Declares what a chat screen must offer its presenter: adding, updating, looking up and deleting
 * displayed messages, reporting the ends of the shown list, and filling panels for quick replies,
 * robot state, chat icons and recommendations. The Context is only handed out through a
 * WeakReference, and getPresenter links the screen back to its IChatPresenter.
 */
package com.dianping.parrot.kit.mvp;

import android.content.Context;

import com.dianping.models.ImChatIconDO;
import com.dianping.models.ImCommonResponseDO;
import com.dianping.models.ImMessageTipDo;
import com.dianping.models.ImNativeOperateResponse;
import com.dianping.models.MerchantGuessLikeItemDO;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.models.QuickReplyListDo;
import com.dianping.models.RobotAutoReplayStatuVO;
import com.dianping.models.UserInfoFiledDO;
import com.dianping.parrot.kit.commons.model.BaseMessage;

import java.lang.ref.WeakReference;
import java.util.List;

public interface IView {
    /**
     * 显示新消息
     *
     * @param messages
     * @param append
     */
    void addMessages(List<BaseMessage> messages, boolean append);

    /**
     * Single-message counterpart of addMessages, with no append flag to choose the insertion side.
     */
    void addMessage(BaseMessage message);

    /**
     * Same signature as addMessages but a separate entry point, so pushed batches can be handled
     * apart from pulled ones.
     */
    void addPushMessage(List<BaseMessage> messages, boolean append);

    /**
     * A WeakReference does not keep the Context alive, so get() can return null once the Context
     * has been collected, and callers must check for that.
     */
    WeakReference<Context> getWeakReferenceContext();

    /**
     * 是否在最后位置
     *
     * @return
     */
    boolean isLastPosition();

    /**
     * 顶部条显示
     */
    void showTimeout(String leaveMessage, boolean needReloadChatToken);

    /**
     * 消息不合法提示
     *
     * @param message
     */
    void sendIllegality(BaseMessage message, ImMessageTipDo tips);

    /**
     * 消息重发
     *
     * @param message
     */
    void reSendMessage(BaseMessage message);

    /**
     * 设置弹出菜单字段
     *
     * @param list
     */
    void setPopupMenuFields(UserInfoFiledDO[] list);

    /**
     * editType is a plain int whose codes are not defined here; the same holds for type in
     * showDoubleDialog.
     */
    void showPopView(int editType);

    void showDoubleDialog(String phone, int type);

    /**
     * Success receives the whole response, while notifyOnEditFailed receives only a message id.
     */
    void notifyOnEditSucceed(ImCommonResponseDO response);

    /**
     * 编辑完成
     */
    void endEdit();

    /**
     * 发送完成
     *
     * @param message
     */
    boolean sendCompleted(BaseMessage message);

    /**
     * 请求结束
     */
    void onComplete();

    /**
     * The two id getters and getLastMessage describe the ends of the shown list; what they return
     * when it is empty is left to the implementation.
     */
    String getFirstMessageId();

    String getLastMessageId();

    BaseMessage getLastMessage();

    /**
     * Takes a batch of ids in one call rather than one call per message.
     */
    void updateReadStatusByIds(String[] messageIdArrays);

    boolean checkSubscriptionNotificationMessage(BaseMessage message);

    /**
     * Two lookups: one by a bare id string, one taking the message object itself.
     */
    boolean hasMessageId(String messageId);

    boolean hasMessageById(BaseMessage message);

    /**
     * Three update entry points share the BaseMessage parameter and differ only by source:
     * subscription notifications, common updates and pushes.
     */
    void updateMessageForSubscriptionNotificationMessage(BaseMessage message);

    void updateMessageCommon(BaseMessage message);

    void updateMessageFromPush(BaseMessage message);

    void deleteMessage(BaseMessage message);

    //****************** 机器人专有 ********************//

    /**
     * 指南针、推荐问题（更新）
     *
     * @param response
     * @param messageStatus
     * @param manual
     */
    void updateRobot(ImNativeOperateResponse response,int messageStatus,boolean manual);

    /**
     * 显示/关闭机器人（false 关）
     *
     * @param robotAutoReplayStatus
     */
    void showRobot(RobotAutoReplayStatuVO robotAutoReplayStatus);

    /**
     * 设置接单模式是否小黑屋
     *
     * @param s
     */
    void showBlackDialog(String s);


    /**
     * 快捷回复语显示列表
     *
     * @param dataList
     */
    void fillQuickLayout(QuickReplyListDo dataList);

    /**
     * 快捷回复分组
     *
     * @param dataList
     */
    void fillQuickGroupLayout(QuickReplyGroupDO[] dataList);

    /**
     * 导购
     *
     * @param entries
     */
    void setVideoExplorationEntries(MerchantGuessLikeItemDO[] entries);

    /**
     * 常用功能
     *
     * @param entries
     */
    void setChatIcons(ImChatIconDO[] entries);

    /**
     * 隐藏Plus 内容
     */
    void hidePlus();

    /**
     * 释放按钮
     */
    void releasePlusBtn();

    /**
     * 重置轮训时间
     *
     * @param pollingTime
     */
    void resetPollingTime(int pollingTime);

    /**
     * 通知对话发生改变了，需要重新生成对话
     */
    void notifyIfNeedReplace(String chatId, String chatToken, int accessStatus, String transferedFromId);

    /**
     * 从底部输入框上方消失
     */
    void removeHintShow();

    /**
     * 获取presenter
     */
    IChatPresenter getPresenter();

    /**
     * 通知修改失败
     *
     * @param messageId
     */
    void notifyOnEditFailed(String messageId);

    /**
     * 设置是否有接口准入权限
     *
     * @param b
     */
    void hasAccess(boolean b);

    /**
     * 设置灰度策略
     *
     * @param b
     */
    void setGrayPolicy(boolean b);

    /**
     * 设置聊天框上方提示
     *
     * @param s
     */
    void setTipsOverChatInputBox(String s);

    /**
     * 设置头像跳转链接
     *
     * @param s
     */
    void setAvatarJumpUrl(String s);

}
