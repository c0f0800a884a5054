/*
 * Declares the operations a chat screen asks of its presenter: starting a session with shop and
 * user identity, pulling and sending messages, quick replies, input state, guessed
 * recommendations, chat icons, user field edits, robot auto-reply status and permission lookups.
 * Only getDespositPermission and getBusinessCard take a DataCallback, and every other method
 * returns void, so any other result has to reach the screen by another route. IView, whose
 * getPresenter returns this type, declares matching display hooks such as fillQuickLayout,
 * showRobot and setChatIcons.
 */
package com.dianping.parrot.kit.mvp;

import com.dianping.models.BusinessCardDO;
import com.dianping.models.ImOrderPermissionDO;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.callback.MessageCallback;

import java.util.Vector;

/**
 * onCreate takes its nine arguments by position: shop fields first, then user fields, then
 * transferGroupId, welcomeInfo and entrance. All but transferGroupId are Strings, so swapping two
 * of them still compiles.
 */
public interface IChatPresenter extends IPresenter {

    /**
     * 上线IM
     *
     * @param shopId
     * @param shopName
     * @param userId
     * @param userName
     * @param userLogo
     */
    void onCreate(String shopId, String shopName, String shopLogo, String userId, String userName, String userLogo, int transferGroupId, String welcomeInfo, String entrance);

    /**
     * 向服务器轮询新消息
     *
     * @param index    下标
     * @param isFirst  是否轮询第一页新消息
     * @param isAppend 轮询出的新消息插入在消息列表的位置
     * @param pullType 拉取消息方式
     */
    void pullMessage(int index, boolean isFirst, boolean isAppend, MessageCallback.PullType pullType);

    /**
     * 获取新消息
     */
    void pullNewMessage();


    /**
     * 发消息
     */
    void sendMessage(BaseMessage message);

    /**
     * 发消息预览
     */
    void sendMessagePreview(BaseMessage message);

    /**
     * 重发消息
     */
    void reSendMessage(BaseMessage message);

    /**
     * 批量发送消息
     *
     * @param messages
     */
    void sendMessages(Vector<BaseMessage> messages);

    /**
     * 插入一条快捷回复
     *
     * @param data
     */
    void insertQuickReplay(String data);

    /**
     * 请求快捷回复分组
     */
    void queryQuickReplyGroup();

    /**
     * 请求快捷回复列表
     */
    void queryQuickReply(boolean isGroupInit);

    /**
     * 刷新ChatStatus
     */
    void updateChatStatus();

    /**
     * 键盘输入状态
     */
    void updateInputState(final String chatId, final String senderId, final int status);

    /**
     * 导购
     */
    void guessClick(final String shopId, final String userId, int type);

    /**
     * 猜你喜欢
     */
    void queryGuessLike(final String shopId, final String userId);

    /**
     * 查询Chat图标
     */
    void queryChatIcons(final String shopId, final String userId, String source);

    /**
     * 查询用户信息
     */
    void getFiledList(final String shopId, final String userId);

    /**
     * 编辑用户
     */
    void doEdit(final String shopId, final String userId, int filedId, String filedContent);

    /**
     * 快速编辑
     */
    void quickEdit(final String shopId, final String userId, int filedId, String filedContent);

    /**
     * 查询机器人状态
     */
    void queryRobotStatus(final String userId, final String shopId);

    /**
     * 修改机器人状态
     */
    void updateRobotStatus(final String userId, final String shopId, int statusInt);


    /**
     * Takes an int key whose values this interface does not define, plus the shop and user ids.
     * Like most methods here it returns nothing and takes no callback.
     */
    void getGrayStatus(int key, String shopId, String userId);

    /**
     * 获取押金状态
     */
    void getDespositPermission(DataCallback<ImOrderPermissionDO> dataCallBackForIcons);

    /**
     * 获取名片信息
     */
    void getBusinessCard(DataCallback<BusinessCardDO> dataCallBackForIcons);

    /**
     * 获取IM在线功能
     */
    void doGetOnlineChatFunctions();

}
