package com.dianping.communication.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ResIdHolderD;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.widget.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat group list. When footerView is set it takes one extra row at position 0, so every group row
 * is shifted down by one.
 */
public class ChatGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShopChatGroupItemDo> chatGroups = new ArrayList<>();

    private View footerView;

    /**
     * The list is kept by reference, not copied. A null list here makes getItemCount throw, unlike
     * setChatGroups.
     */
    public ChatGroupAdapter(Context context, List<ShopChatGroupItemDo> list) {
        this.context = context;
        this.chatGroups = list;
    }

    public List<ShopChatGroupItemDo> getChatGroups() {
        return chatGroups;
    }

    /**
     * A count of 0 hides the badge, and 100 or more shows "99+". For example, 150 shows "99+" and
     * 42 shows "42"; negative counts are shown as they are.
     */
    public void updateUnreadBadge(BadgeView bv, int count) {
        if (count == 0) {
            bv.setVisibility(View.GONE);
        } else {
            bv.setText(count >= 100 ? "99+" : "" + count);
            bv.setVisibility(View.VISIBLE);
        }
    }

    public void setChatGroups(List<ShopChatGroupItemDo> list) {
        // Null becomes an empty list so that counting and binding never see null.
        chatGroups = (list == null ? new ArrayList<ShopChatGroupItemDo>() : list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 groups plus a footer gives 4 rows.
        return footerView == null ? chatGroups.size() : chatGroups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // footerView 不为空时占用第一个位置
        if (position == 0 && footerView != null) return -1;
        // -1 must match the check in onCreateViewHolder, which builds the footer holder.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no group data, so binding stops here for them.
        if (!(holder instanceof ChatGroupViewHolder)) return;

        ChatGroupViewHolder chatGroupViewHolder = (ChatGroupViewHolder) holder;
        // Removes the footer offset: with a footer, position 1 reads chatGroups index 0.
        int pos = footerView == null ? position : position - 1;
        final ShopChatGroupItemDo chatGroup = chatGroups.get(pos);

        Picasso.with(context)
                .load(chatGroup.userFace)
                .error(CommunicationIcons.defaultAvatar)
                .into(chatGroupViewHolder.avatarView);
        chatGroupViewHolder.nameText.setText(chatGroup.userName);
        chatGroupViewHolder.timeText.setText(chatGroup.lastMessageTimeStr);
        chatGroupViewHolder.messageText.setText(chatGroup.lastMessage);
        // Shop and branch are joined by a space and a missing part becomes empty. For example,
        // only a branch B gives "来自: B".
        if (TextUtils.isEmpty(chatGroup.fromShop) && TextUtils.isEmpty(chatGroup.branchName)) {
            chatGroupViewHolder.fromText.setVisibility(View.GONE);
        } else {
            chatGroupViewHolder.fromText.setText("来自:" + (TextUtils.isEmpty(chatGroup.fromShop) ? "" : chatGroup.fromShop)
                    + " " + (TextUtils.isEmpty(chatGroup.branchName) ? "" : chatGroup.branchName));
        }
        updateUnreadBadge(chatGroupViewHolder.unreadBadge, chatGroup.unReadNum);
        // Any nonzero blocked value shows the blocked layout.
        chatGroupViewHolder.blockedLayout.setVisibility(chatGroup.blocked == 0 ? View.GONE : View.VISIBLE);

        // The listener is set again on every bind so that a recycled row opens the group it now
        // shows.
        chatGroupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopName is built the same way as fromText, and chatType is always 0.
                Uri uri = (Uri.parse(BellKit.getInstance().getJumpScheme() + "chatdetaillist?" + "userId=" + chatGroup.userId
                        + "&shopId=" + chatGroup.shopId + "&shopLogo=" + chatGroup.shopLogo
                        + "&shopName=" + (TextUtils.isEmpty(chatGroup.fromShop) ? "" : chatGroup.fromShop) + " " + (TextUtils.isEmpty(chatGroup.branchName) ? "" : chatGroup.branchName)
                        + "&userName=" + chatGroup.userName + "&userLogo=" + chatGroup.userFace + "&chatType=" + 0));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new FooterViewHolder(footerView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(ChatViewTypes.chatGroupItem, parent, false);
            ChatGroupViewHolder chatGroupViewHolder = new ChatGroupViewHolder(convertView);
            return chatGroupViewHolder;
        }
    }

    class ChatGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        BadgeView unreadBadge;
        TextView nameText;
        TextView timeText;
        TextView messageText;
        TextView fromText;
        LinearLayout blockedLayout;

        public ChatGroupViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(ResIdHolderD.avatar);
            unreadBadge = (BadgeView) itemView.findViewById(ResIdHolderD.unreadBadge);
            nameText = (TextView) itemView.findViewById(ResIdHolderD.userName);
            timeText = (TextView) itemView.findViewById(ResIdHolderD.messageTime);
            messageText = (TextView) itemView.findViewById(ResIdHolderD.lastMessage);
            fromText = (TextView) itemView.findViewById(ResIdHolderD.fromShop);
            blockedLayout = (LinearLayout) itemView.findViewById(ResIdHolderD.blockedLayout);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
