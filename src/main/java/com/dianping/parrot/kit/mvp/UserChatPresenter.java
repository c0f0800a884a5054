/*
 * Drives the chat list view: it loads user chat items, shop chat groups, group-type tabs and list
 * config through a DataRepository and forwards the results or errors to the view. Each list result
 * or error also reschedules polling through PollingService. The interval is the first item's
 * rangeTime, or PollingService.userChatPollingTime when the array is empty or the request failed.
 * Requests at offset 0 report to the presenter itself with the flag true; later pages report to
 * callBack with the flag false, so the view can tell a refresh from an appended page.
 */
package com.dianping.parrot.kit.mvp;

import android.content.Context;

import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.models.ImUserChatConfig;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.networklog.NetworkLog;
import com.dianping.parrot.parrotlib.DataRepository;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.interfaces.ParrotService;

import java.lang.ref.WeakReference;

/**
 *
 * P层，实现了IUserChatListPresenter接口，持有IUserChatView接口。
 * 同时持有数据层对象data。
 */

public class UserChatPresenter implements IUserChatListPresenter, DataCallback<ShopChatGroupItemDo[]> {
    /**
     * Strong reference, so the view lives as long as this presenter.
     */
    private IUserChatView userChatView;
    ParrotService data;
    /**
     * Group type sent with every shop chat group request; it starts at 1 and changes only through
     * setChatGroupType.
     */
    int chatGroupType = 1;

    public UserChatPresenter(IUserChatView view) {
        this.userChatView = view;
        data = new DataRepository();
    }

    public int getChatGroupType() {
        return chatGroupType;
    }

    /**
     * This getter and the five after it all return null.
     */
    @Override
    public String getShopId() {
        return null;
    }

    @Override
    public String getShopLogo() {
        return null;
    }

    @Override
    public String getShopName() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUserLogo() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * First-page handler: with items such as [{rangeTime: r}, …], polling is rescheduled at r;
     * with an empty array the default interval is used.
     */
    @Override
    public void onReceive(ShopChatGroupItemDo[] shopChatGroupItemDos) {
        Context context = userChatView.getContext();
        PollingService.setUserChatListPollingTime(context, new WeakReference<IUserChatListPresenter>(this),
                shopChatGroupItemDos.length > 0 ? shopChatGroupItemDos[0].rangeTime : PollingService.userChatPollingTime);
        userChatView.onGetUserChatListSuccess(shopChatGroupItemDos, true);
    }

    @Override
    public void onReceiveError(String errorMsg) {
        PollingService.setUserChatListPollingTime(userChatView.getContext(), new WeakReference<IUserChatListPresenter>(this),
                PollingService.userChatPollingTime);
        userChatView.onGetUserChatListFail(errorMsg, true);
    }

    /**
     * Always reports through this, so a polled result is treated as a first page whatever the
     * offset.
     */
    @Override
    public void pollingUserChatList(int limit, int offset) {
        data.getShopChatGroups(getChatGroupType(), limit, offset, this);
    }

    @Override
    public void pullUserChatList(int limit, int offset) {
        // For example, offset 0 goes to this with the flag true, while offset 20 goes to callBack
        // with the flag false.
        data.getUserChatItems(limit, offset, offset == 0 ? this : callBack);
    }

    @Override
    public void queryShopChatGroupList(int limit, int offset) {
        data.getShopChatGroups(getChatGroupType(), limit, offset, offset == 0 ? this : callBack);
    }

    @Override
    public void queryShopChatGroupListInit(int limit, int offset) {
        // Any nonzero offset is ignored, so this only loads the first page.
        if(offset==0) {
            data.getShopChatGroups(getChatGroupType(), limit, 0,new DataCallback<ShopChatGroupItemDo[]>(){
                @Override
                public void onReceive(ShopChatGroupItemDo[] messageItemDoList) {
                    Context context = userChatView.getContext();
                    PollingService.setUserChatListPollingTime(context, new WeakReference<IUserChatListPresenter>(UserChatPresenter.this),
                            messageItemDoList.length > 0 ? messageItemDoList[0].rangeTime : PollingService.userChatPollingTime);
                    // Uses the one-argument success call, unlike the other handlers, which also
                    // pass a first-page flag.
                    userChatView.onGetUserChatListSuccess(messageItemDoList);
                    // The log is written after the view is updated, and any exception from
                    // building it is caught, so the list display does not depend on it.
                    try {
                        StringBuilder sb = new StringBuilder();
                        for (ShopChatGroupItemDo shopChatGroupItemDo : messageItemDoList) {
                            sb.append(shopChatGroupItemDo.toJson());
                        }
                        NetworkLog.write("queryShopChatGroupList:" + sb.toString(), 3);
                    } catch (Exception e) {
                        NetworkLog.write("queryShopChatGroupList exception", 3);
                    }
                }
                @Override
                public void onReceiveError(String errorCode) {
                    PollingService.setUserChatListPollingTime(userChatView.getContext(), new WeakReference<IUserChatListPresenter>(UserChatPresenter.this),
                            PollingService.userChatPollingTime);
                    userChatView.onGetUserChatListFail(errorCode, true);
                }
            });
        }
    }

    /**
     * Paging handler for offsets above 0; it still reschedules polling and passes false to the
     * view.
     */
    private DataCallback<ShopChatGroupItemDo[]> callBack = new DataCallback<ShopChatGroupItemDo[]>() {
        @Override
        public void onReceive(ShopChatGroupItemDo[] shopChatGroupItemDos) {
            Context context = userChatView.getContext();
            PollingService.setUserChatListPollingTime(context, new WeakReference<IUserChatListPresenter>(UserChatPresenter.this),
                    shopChatGroupItemDos.length > 0 ? shopChatGroupItemDos[0].rangeTime : PollingService.userChatPollingTime);
            userChatView.onGetUserChatListSuccess(shopChatGroupItemDos, false);
        }

        @Override
        public void onReceiveError(String errorMsg) {
            PollingService.setUserChatListPollingTime(userChatView.getContext(), new WeakReference<IUserChatListPresenter>(UserChatPresenter.this),
                    PollingService.userChatPollingTime);
            userChatView.onGetUserChatListFail(errorMsg, false);
        }
    };

    @Override
    public void setChatGroupType(int chatGroupType) {
        // Only affects later requests; nothing is reloaded here.
        this.chatGroupType = chatGroupType;
    }

    @Override
    public void shopChatGroupType() {
        data.getChatGroupTypes(new DataCallback<ChatGroupTypeDTO[]>() {
            @Override
            public void onReceive(ChatGroupTypeDTO[] chatGroupTypeDOS) {
                userChatView.showTab(chatGroupTypeDOS);
            }

            @Override
            public void onReceiveError(String s) {
                // A failed request shows the tabs with null, so showTab must accept null.
                userChatView.showTab(null);
            }
        });
    }

    @Override
    public void updateChatStatus(String userId, String shopId, int classify) {
        // No callback is passed, so the result and any failure are not reported to the view.
        data.updateChatStatus(userId, shopId, classify);
    }

    @Override
    public void userChatListConfig() {
        data.getUserChatConfig(new DataCallback<ImUserChatConfig>() {
            @Override
            public void onReceive(ImUserChatConfig imUserChatConfig) {
                // A null config is handled like an error and hides the right title.
                if (imUserChatConfig != null) {
                    userChatView.setRightTitle(true, imUserChatConfig);
                } else {
                    userChatView.setRightTitle(false, null);
                }
            }

            @Override
            public void onReceiveError(String s) {
                userChatView.setRightTitle(false, null);
            }
        });
    }

}
