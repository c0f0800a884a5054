package com.dianping.parrot.kit.mvp;

import android.content.Context;

import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.models.ImUserChatConfig;
import com.dianping.models.ShopChatGroupItemDo;

/**
 * The chat list screen as its presenter drives it.
 */
public interface IUserChatView {
    Context getContext();

    IUserChatListPresenter getPresenter();

    void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupItems);

    void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupItems, boolean hasChatConfigData);

    void onGetUserChatListFail(String message, boolean hasChatConfigData);

    void setRightTitle(boolean isShow, ImUserChatConfig chatConfig);

    void showTab(ChatGroupTypeDTO[] chatGroupTypes);
}
