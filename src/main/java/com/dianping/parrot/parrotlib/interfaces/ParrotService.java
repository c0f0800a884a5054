/*
 * Declares the asynchronous chat operations of this library: fetching shop sessions, sending
 * messages, commands and cards, quick replies, settings and history paging. Every method returns
 * void and delivers its result only through the callback passed in. SharkPushManager uses the
 * DataRepository implementation to call getShopMessage whenever pushed messages arrive.
 */
package com.dianping.parrot.parrotlib.interfaces;

import com.dianping.parrot.parrotlib.callback.CardCallback;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.callback.Message2;
import com.dianping.parrot.parrotlib.callback.MessageCallback;

/**
 * Callers get results only through the callback argument, so no value is available when a method
 * returns.
 */
public interface ParrotService {

    /**
     * 获取消息列表以及每个串卡的信息
     */
    void getShopMessage(DataCallback callback);

    /**
     * 点击发送
     */
    void forwardMessage(ChatRequest chatRequest, Message2 imMessageCallback);

    void sendImMessage(String userId, String shopId, int messageType, String message, DataCallback callback);

    /**
     * The category and the ids are passed through as given; this interface imposes no range on
     * them.
     */
    void sendCommonCommand(int category, String userId, String shopId, DataCallback callback);

    void updateChatStatus(String userId, String shopId, int status);

    /**
     * 获取快捷回复列表
     */
    void getQuickReplyGroups(DataCallback calls);

    void queryQuickReply(String url, DataCallback callback);

    /**
     * A single flag selects between the two list forms that this signature allows.
     */
    void getQuickReplyList(boolean isGroup, DataCallback callback);

    /**
     * 查询历史消息
     */
    void getUserChatItems(int offset, int limit, DataCallback dataCallback);

    void getImSetting(String shopId, String type, String subType, DataCallback callback);

    /**
     * 厂家端手动调用，用以校验厂家端是否具有权限进行下单
     */
    void getOrderPermission(String url, DataCallback calls);

    void getMerchantGuessLike(String shopId, String userId, DataCallback callback);

    //客服端聊天页通过此接口获取用户提交的信息
    void getUserInfoFields(String userId, String shopId, DataCallback callback);

    //商家端用此接口获取用户所提交的信息
    void getImUserInfo(String userId, String shopId, DataCallback callback);

    void sendImOperation(String userId, String url, int operationType, DataCallback callback);

    void getUserChatConfig(DataCallback callback);

    void getChatUnitIcons(String shopId, String userId, String applySource, DataCallback callback);

    void getQuickReplyOperateResult(int operate, DataCallback callback);

    void operateQuickReply(int operate, String content, DataCallback callback);

    void getChatGroupTypes(DataCallback callback);

    /**
     * type narrows the paged group query alongside offset and limit.
     */
    void getShopChatGroups(int offset, int limit, int type, DataCallback callback);

    void getRobotAutoReplayStatus(String userId, String shopId, DataCallback callback);

    void operateImNative(String userId, String shopId, int operateType, DataCallback callback);

    /**
     * The only method that takes a PageRequest and reports through a MessageCallback rather than a
     * DataCallback.
     */
    void pullMessage(PageRequest pageRequest, MessageCallback callback);


    /**
     * The only method that reports through a CardCallback.
     */
    void sendGroupMessage(String serviceUrl, String shopId, String shopType, String extraData, CardCallback callback);

    void sendChatCommand(String shopUrl, String imSendUinitUrl, int operateCode, DataCallback callback);

    void getBusinessCard(String serviceUrl, DataCallback callback);
}
