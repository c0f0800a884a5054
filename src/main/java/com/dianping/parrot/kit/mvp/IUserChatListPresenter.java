package com.dianping.parrot.kit.mvp;

/**
 * Loads the shop's chat list, its group tabs and its config for the chat list screen.
 */
public interface IUserChatListPresenter extends IPresenter {
    void pollingUserChatList(int limit, int offset);

    void pullUserChatList(int limit, int offset);

    void queryShopChatGroupList(int limit, int offset);

    void queryShopChatGroupListInit(int limit, int offset);

    void setChatGroupType(int chatGroupType);

    void shopChatGroupType();

    void updateChatStatus(String userId, String shopId, int classify);

    void userChatListConfig();
}
