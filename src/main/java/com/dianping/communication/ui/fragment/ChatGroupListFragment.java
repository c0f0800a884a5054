/*
 * Shows chat groups as a paged list, with UserChatPresenter running the queries and reporting back
 * through the IUserChatView callbacks. onCreateView looks up the views and reads the group type
 * from the arguments. It then calls initViews, which builds the presenter, adapter and scroll
 * listener and starts the first load at offset 0. A settled scroll at the last row requests the
 * next page, using the current row count as the offset, and isLoading blocks a second request
 * until a callback clears it. The one-argument success replaces all rows, the two-argument success
 * merges a page into them, and failure empties the list.
 */
package com.dianping.communication.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ui.ChatGroupAdapter;
import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.models.ImUserChatConfig;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.parrot.kit.mvp.IUserChatListPresenter;
import com.dianping.parrot.kit.mvp.IUserChatView;
import com.dianping.parrot.kit.mvp.UserChatPresenter;
import com.dianping.parrot.kit.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ChatGroupListFragment extends Fragment implements IUserChatView {
    ChatGroupAdapter adapter;
    RelativeLayout container;
    LinearLayoutManager layoutManager;
    TextView loadView;
    IUserChatListPresenter presenter;
    RecyclerViewEmptySupport recyclerView;
    View rootView;
    /**
     * Rows per request. The next-page offset is the number of rows already shown, so after 50 rows
     * the request is (50, 50).
     */
    private int pageSize = 50;
    /**
     * Set when a scroll triggers a page request and cleared by each success or failure callback.
     * refreshList and the empty-view retry neither check it nor set it.
     */
    private boolean isLoading = false;
    /**
     * Passed to the presenter in initViews, and replaced by the "type" argument whenever arguments
     * exist.
     */
    int chatGroupType = 1;

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void onGetUserChatListFail(String message, boolean hasChatConfigData) {
        // Clearing the flag lets the next settled scroll try again.
        this.isLoading = false;
        this.recyclerView.setHasLoadFinish(true, "\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
        // On failure an empty list is shown, and any rows already loaded are dropped.
        this.adapter.setChatGroups(new ArrayList());
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void showTab(ChatGroupTypeDTO[] chatGroupTypes) {
    }

    // Existing entries that reappear in the new page are dropped before the page is added.
    private void mergeChatGroups(List<ShopChatGroupItemDo> list, boolean atHead) {
        // A null or empty page changes no rows, but the list is still redrawn below.
        if (list != null && list.size() > 0) {
            List<ShopChatGroupItemDo> chatGroups = this.adapter.getChatGroups();
            // With no rows yet, the page is taken whole and the match scan is skipped.
            if (chatGroups.size() == 0) {
                chatGroups.addAll(list);
            } else {
                Iterator<ShopChatGroupItemDo> it = chatGroups.iterator();
                while (it.hasNext()) {
                    ShopChatGroupItemDo next = it.next();
                    // Each existing row is checked against every page entry, so 50 rows against a
                    // 50-entry page take up to 2500 comparisons.
                    int i = 0;
                    while (true) {
                        if (i >= list.size()) {
                            break;
                        }
                        ShopChatGroupItemDo shopChatGroupItemDo = list.get(i);
                        // Entries are the same group when both userId and shopId match. Example:
                        // existing [A,B,C] and page [B,D] give [A,C,B,D] when atHead is false, and
                        // [B,D,A,C] when atHead is true.
                        if (next.userId.equals(shopChatGroupItemDo.userId) && next.shopId.equals(shopChatGroupItemDo.shopId)) {
                            // Removing through the iterator keeps the outer loop valid while the
                            // list shrinks.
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
        this.presenter = new UserChatPresenter(this);
        this.presenter.setChatGroupType(this.chatGroupType);
        this.recyclerView.setLoadView(this.loadView);
        // The adapter starts with an empty list. mergeChatGroups and onGetUserChatListSuccess then
        // edit the list that getChatGroups returns, in place.
        this.adapter = new ChatGroupAdapter(getContext(), new ArrayList());
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // android.support.v7.widget.RecyclerView.OnScrollListener
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only once a scroll settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With a LinearLayoutManager and no rows, findLastVisibleItemPosition gives -1
                    // (NO_POSITION), and the item count minus one is also -1. A settled scroll on
                    // an empty list therefore requests offset 0.
                    int findLastVisibleItemPosition = recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() : -1;
                    if (findLastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1 && !ChatGroupListFragment.this.isLoading) {
                        ChatGroupListFragment.this.isLoading = true;
                        ChatGroupListFragment.this.presenter.queryShopChatGroupList(ChatGroupListFragment.this.pageSize, ChatGroupListFragment.this.adapter.getChatGroups().size());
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
                // Tapping the empty view passes false to setHasLoadFinish and then reloads from
                // offset 0.
                ChatGroupListFragment.this.recyclerView.setHasLoadFinish(false, "\u6682\u65e0\u76f8\u5173\u6570\u636e,\u70b9\u51fb\u91cd\u8bd5");
                ChatGroupListFragment.this.presenter.queryShopChatGroupListInit(ChatGroupListFragment.this.pageSize, 0);
            }
        });
        this.recyclerView.setEmptyView(emptyView, false);
        // The first load starts here, so the presenter must already be built when refreshList
        // runs.
        refreshList();
    }

    public void refreshList() {
        // Always restarts at offset 0 with a full page.
        this.presenter.queryShopChatGroupListInit(this.pageSize, 0);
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
        // If arguments exist but lack "type", getInt returns 0, so the type becomes 0 rather than
        // the default 1.
        if (getArguments() != null) {
            this.chatGroupType = getArguments().getInt("type");
        }
        // initViews uses recyclerView and loadView, so it must run after they are looked up.
        initViews();
        return this.rootView;
    }

    @Override // com.dianping.parrot.kit.mvp.IUserChatView
    public void onGetUserChatListSuccess(ShopChatGroupItemDo[] shopChatGroupItems) {
        this.isLoading = false;
        this.recyclerView.setHasLoadFinish(true, "\u6682\u65e0\u76f8\u5173\u6570\u636e,\u70b9\u51fb\u91cd\u8bd5");
        List<ShopChatGroupItemDo> chatGroups = this.adapter.getChatGroups();
        // The list is cleared and refilled rather than replaced, so the adapter keeps the same
        // list object it handed out.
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
        // hasChatConfigData picks where the page goes: true puts it at the head, false at the tail.
        mergeChatGroups(new ArrayList(Arrays.asList(shopChatGroupItems)), hasChatConfigData);
    }
}
