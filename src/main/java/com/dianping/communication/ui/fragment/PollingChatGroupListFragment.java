/*
 * Keeps a paged list of chat groups current. UserChatPresenter loads pages by scroll offset,
 * guarded by isLoading. The fragment is also registered with the MessageDispatcher singleton as a
 * ChatListener, so each received message becomes a row that moves to the head with its unread
 * count raised. onCreateView builds everything through initViews and then registers. pausePolling
 * stops the user chat list polling in PollingService and unregisters, and resumePolling reloads
 * the first page and registers again. Empty and non-empty states and state sync are passed to a
 * parent UserChatFragment when there is one.
 */
package com.dianping.communication.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.ui.ChatGroupAdapter;
import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.models.ImMessageData;
import com.dianping.models.ImUserChatConfig;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.parrot.kit.mvp.IUserChatListPresenter;
import com.dianping.parrot.kit.mvp.IUserChatView;
import com.dianping.parrot.kit.mvp.PollingService;
import com.dianping.parrot.kit.mvp.UserChatPresenter;
import com.dianping.parrot.kit.widget.RecyclerViewEmptySupport;
import com.dianping.parrot.parrotlib.impl.MessageDispatcher;
import com.dianping.parrot.parrotlib.callback.ChatListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PollingChatGroupListFragment extends Fragment implements IUserChatView, ChatListener {
    ChatGroupAdapter adapter;
    RelativeLayout container;
    LinearLayoutManager layoutManager;
    TextView loadView;
    IUserChatListPresenter presenter;
    RecyclerViewEmptySupport recyclerView;
    View rootView;
    /**
     * Rows per request. A settled scroll at the last row asks for (pageSize, row count), so 50
     * loaded rows give (50, 50).
     */
    private int pageSize = 50;
    /**
     * Blocks a second scroll-triggered request until a success or failure callback resets it.
     */
    private boolean isLoading = false;
    /**
     * Used as the presenter's group type. The "type" argument overrides it, and a bundle that
     * lacks that key yields 0.
     */
    int chatGroupType = 1;

    // Puts the group at the head of the list, carrying over its unread count plus one.
    private void moveToTop(ShopChatGroupItemDo shopChatGroupItemDo) {
        // Rows match by userId and shopId, and only the first match is taken over.
        List<ShopChatGroupItemDo> chatGroups = this.adapter.getChatGroups();
        for (int i = 0; i < chatGroups.size(); i++) {
            ShopChatGroupItemDo existing = chatGroups.get(i);
            if (existing.userId.equals(shopChatGroupItemDo.userId) && existing.shopId.equals(shopChatGroupItemDo.shopId)) {
                shopChatGroupItemDo.unReadNum = existing.unReadNum;
                // The break right after the removal keeps the shifted indices from being used.
                chatGroups.remove(existing);
                break;
            }
        }
        // For example, a matched row with 3 unread leaves the new row at 4. With no match, the
        // count the caller built goes up by one.
        shopChatGroupItemDo.unReadNum++;
        chatGroups.add(0, shopChatGroupItemDo);
        this.recyclerView.setHasLoadFinish(true, "\u6682\u65e0\u76f8\u5173\u6570\u636e,\u70b9\u51fb\u91cd\u8bd5");
        // The edited list goes back to the adapter so it redraws.
        this.adapter.setChatGroups(chatGroups);
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void onGetUserChatListFail(String message, boolean hasChatConfigData) {
        this.isLoading = false;
        // Failure empties the list and reports a finished load with its own message.
        this.recyclerView.setHasLoadFinish(true, "\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
        this.adapter.setChatGroups(new ArrayList());
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void showTab(ChatGroupTypeDTO[] chatGroupTypes) {
    }

    // Existing entries that reappear in the new page are dropped before the page is added.
    private void mergeChatGroups(List<ShopChatGroupItemDo> list, boolean atHead) {
        // Entries match by userId and shopId. Existing [A,B,C] with page [B,D] give [A,C,B,D] for
        // atHead false and [B,D,A,C] for atHead true.
        if (list != null && list.size() > 0) {
            // The adapter's list is edited in place and then redrawn.
            List<ShopChatGroupItemDo> chatGroups = this.adapter.getChatGroups();
            // When there are no rows yet, the page is taken whole with no matching.
            if (chatGroups.size() == 0) {
                chatGroups.addAll(list);
            } else {
                // The iterator's remove keeps the outer loop valid as matched rows are taken out.
                Iterator<ShopChatGroupItemDo> it = chatGroups.iterator();
                while (it.hasNext()) {
                    ShopChatGroupItemDo next = it.next();
                    int i = 0;
                    while (true) {
                        if (i >= list.size()) {
                            break;
                        }
                        ShopChatGroupItemDo shopChatGroupItemDo = list.get(i);
                        if (next.userId.equals(shopChatGroupItemDo.userId) && next.shopId.equals(shopChatGroupItemDo.shopId)) {
                            it.remove();
                            break;
                        }
                        i++;
                    }
                }
                if (atHead) {
                    chatGroups.addAll(0, list);
                } else {
                    chatGroups.addAll(list);
                }
            }
        }
        this.recyclerView.getRecycledViewPool().clear();
        this.adapter.notifyDataSetChanged();
    }

    private void initViews() {
        // Without a context nothing is built and the presenter stays null, which is why
        // refreshList and resumePolling check it before use.
        if (getContext() == null) {
            return;
        }
        this.presenter = new UserChatPresenter(this);
        this.presenter.setChatGroupType(this.chatGroupType);
        this.recyclerView.setLoadView(this.loadView);
        this.adapter = new ChatGroupAdapter(getContext(), new ArrayList());
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // android.support.v7.widget.RecyclerView.OnScrollListener
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only once a scroll settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For an empty list, the last visible position and the count minus one are
                    // both -1, so a settled scroll then asks for offset 0.
                    int findLastVisibleItemPosition = recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() : -1;
                    if (findLastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1 && !PollingChatGroupListFragment.this.isLoading) {
                        PollingChatGroupListFragment.this.isLoading = true;
                        PollingChatGroupListFragment.this.presenter.queryShopChatGroupList(PollingChatGroupListFragment.this.pageSize, PollingChatGroupListFragment.this.adapter.getChatGroups().size());
                    }
                }
            }

            @Override // android.support.v7.widget.RecyclerView.OnScrollListener
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        View emptyView = LayoutInflater.from(getActivity()).inflate(ChatViewTypes.emptyViewLayout, (ViewGroup) null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // A retry from the empty view passes false to setHasLoadFinish and reloads from
                // offset 0.
                PollingChatGroupListFragment.this.recyclerView.setHasLoadFinish(false, "\u6682\u65e0\u76f8\u5173\u6570\u636e,\u70b9\u51fb\u91cd\u8bd5");
                PollingChatGroupListFragment.this.presenter.queryShopChatGroupListInit(PollingChatGroupListFragment.this.pageSize, 0);
            }
        });
        this.recyclerView.setEmptyView(emptyView, false);
        // The widget reports empty and non-empty states here. Each is forwarded only when the
        // parent is a UserChatFragment, which shows its function banner on empty and hides it on
        // entry.
        this.recyclerView.setListHelper(new RecyclerViewEmptySupport.ListHelper() {
            @Override // com.dianping.parrot.kit.widget.RecyclerViewEmptySupport.ListHelper
            public void onEmpty() {
                if (PollingChatGroupListFragment.this.getParentFragment() != null && (PollingChatGroupListFragment.this.getParentFragment() instanceof UserChatFragment)) {
                    ((UserChatFragment) PollingChatGroupListFragment.this.getParentFragment()).showFunctionBanner();
                }
            }

            @Override // com.dianping.parrot.kit.widget.RecyclerViewEmptySupport.ListHelper
            public void onEntry() {
                if (PollingChatGroupListFragment.this.getParentFragment() != null && (PollingChatGroupListFragment.this.getParentFragment() instanceof UserChatFragment)) {
                    ((UserChatFragment) PollingChatGroupListFragment.this.getParentFragment()).hideFunctionBanner();
                }
            }
        });
        // Loads the first page. This is reached only when a context was present above.
        refreshList();
    }

    public void pausePolling() {
        Log.e("KPW", "user_chat_fragment_pause");
        // With no context, both stopping the polling and unregistering are skipped.
        if (getContext() != null) {
            PollingService.stopUserChatListPolling(getContext());
            MessageDispatcher.getInstance().unregister(this);
        }
    }

    public void resumePolling() {
        // Does nothing until initViews has built the presenter.
        if (this.presenter != null) {
            Log.e("KPW", "user_chat_fragment_resume");
            refreshList();
            // Registering again undoes the unregister in pausePolling, so received messages reach
            // onReceive once more.
            MessageDispatcher.getInstance().register(this);
        }
    }

    public void refreshList() {
        if (this.presenter != null) {
            // Each call restarts from offset 0 with a full page.
            this.presenter.queryShopChatGroupListInit(this.pageSize, 0);
        }
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public IUserChatListPresenter getPresenter() {
        return this.presenter;
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(ChatViewTypes.chatListLayout, viewGroup, false);
        this.container = (RelativeLayout) this.rootView.findViewById(ResIdHolderD.listContainer);
        this.recyclerView = (RecyclerViewEmptySupport) this.rootView.findViewById(ResIdHolderD.chatListRecycler);
        this.loadView = (TextView) this.rootView.findViewById(ResIdHolderD.loadText);
        if (getArguments() != null) {
            this.chatGroupType = getArguments().getInt("type");
        }
        // initViews needs the views found above. Registration follows it so that incoming messages
        // land in an adapter that is already built.
        initViews();
        MessageDispatcher.getInstance().register(this);
        return this.rootView;
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupItems) {
        this.isLoading = false;
        this.recyclerView.setHasLoadFinish(true, "\u6682\u65e0\u76f8\u5173\u6570\u636e,\u70b9\u51fb\u91cd\u8bd5");
        List<ShopChatGroupItemDo> chatGroups = this.adapter.getChatGroups();
        // This one-argument success replaces every row with the result, unlike the merge used by
        // the two-argument form.
        chatGroups.clear();
        chatGroups.addAll(new ArrayList(Arrays.asList(shopChatGroupItems)));
        this.recyclerView.getRecycledViewPool().clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void setRightTitle(boolean isShow, ImUserChatConfig chatConfig) {
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupItems, boolean hasChatConfigData) {
        this.isLoading = false;
        this.recyclerView.setHasLoadFinish(true, "\u6682\u65e0\u76f8\u5173\u6570\u636e,\u70b9\u51fb\u91cd\u8bd5");
        // hasChatConfigData decides placement: true puts the page at the head, false at the tail.
        mergeChatGroups(new ArrayList(Arrays.asList(shopChatGroupItems)), hasChatConfigData);
    }

    @Override // com.dianping.parrot.parrotlib.callback.ChatListener
    public void onRead(String messageIds) {
    }

    @Override // com.dianping.parrot.parrotlib.callback.ChatListener
    public void onReceive(ImMessageData imMessageData) {
        // Only display fields are copied. unReadNum is left to moveToTop, which carries over a
        // matching row's count and adds one.
        ShopChatGroupItemDo shopChatGroupItemDo = new ShopChatGroupItemDo();
        shopChatGroupItemDo.shopId = imMessageData.shopId;
        shopChatGroupItemDo.userId = imMessageData.userId;
        shopChatGroupItemDo.userFace = imMessageData.userFace;
        shopChatGroupItemDo.userName = imMessageData.userName;
        // The formatted message time becomes the row's time text, and the shop name goes into its
        // fromShop field.
        shopChatGroupItemDo.lastMessageTimeStr = imMessageData.msgFormatTime;
        shopChatGroupItemDo.lastMessage = imMessageData.message;
        shopChatGroupItemDo.fromShop = imMessageData.shopName;
        shopChatGroupItemDo.shopLogo = imMessageData.shopLogo;
        shopChatGroupItemDo.branchName = imMessageData.branchName;
        moveToTop(shopChatGroupItemDo);
    }

    @Override // com.dianping.parrot.parrotlib.callback.ChatListener
    public void onRefresh(ImMessageData imMessageData) {
    }

    @Override // com.dianping.parrot.parrotlib.callback.ChatListener
    public void onStateSync(String data) {
        // A state sync asks the parent UserChatFragment to retry. With any other parent, or none,
        // it is ignored.
        if (getParentFragment() != null && (getParentFragment() instanceof UserChatFragment)) {
            ((UserChatFragment) getParentFragment()).onRetry();
        }
    }
}
