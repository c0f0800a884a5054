/*
 * Backs a RecyclerView chat list with a list of MessageWrapper objects, each holding a message and
 * a selection flag. The list is handed to ViewHolderHelperProxy at construction, and that helper
 * picks each row's view type and creates its holder. Inserts, deletes and updates change the list
 * at once but post their RecyclerView notifications (and any scroll) to the RecyclerView's message
 * queue, so they run later and in the order they were posted. Selection mode starts only after
 * enableSelectionMode supplies a listener; clicks then toggle wrapper flags and the count is
 * reported back through that listener.
 */
package com.dianping.parrot.kit.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.DefaultMsgTypeClickListener;
import com.dianping.parrot.kit.commons.MessageWrapper;
import com.dianping.parrot.kit.commons.ViewHolder;
import com.dianping.parrot.kit.commons.ViewHolderController;
import com.dianping.parrot.kit.commons.ViewHolderHelperProxy;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.dianping.parrot.kit.commons.interfaces.IViewHolderHelper;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.style.CommonListStyle;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter<MESSAGE extends BaseMessage> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * One player created with the adapter and handed to every bound message holder, so all rows
     * share it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    public SelectionListener selectionListener;
    public OnMsgClickListener<MESSAGE> msgClickListener;
    public OnMsgLongClickListener<MESSAGE> msgLongClickListener;
    public OnAvatarClickListener<MESSAGE> avatarClickListener;
    public OnMsgResendListener<MESSAGE> msgResendListener;
    private Context context;
    private IViewHolderHelper mHelper;
    private List<MessageWrapper> mItems;
    /**
     * True while click listeners toggle selection instead of reporting clicks; a long click turns
     * it on and the selected count falling to zero turns it off.
     */
    private boolean mIsSelectedMode;
    /**
     * Number of wrappers whose isSelected flag is set; reported to selectionListener after every
     * change.
     */
    private int mSelectedItemCount;
    private IImageLoader imageLoader;
    /**
     * Stays null until setLayoutManager is called, and every scroll request is skipped while it is
     * null.
     */
    private LinearLayoutManager layoutManager;
    private CommonListStyle mStyle;
    private RecyclerView recyclerView;

    public MessageAdapter(IImageLoader imageLoader, Context context, CommonListStyle mStyle, RecyclerView recyclerView) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.mStyle = mStyle;
        mItems = new ArrayList<>();
        // The helper is given this same mItems list, so the view types it returns follow changes
        // made here.
        mHelper = new ViewHolderHelperProxy(mItems, mStyle);
        this.recyclerView = recyclerView;
    }

    /**
     * Leaves selection mode once the count reaches 0, so the next click is reported as a normal
     * click again.
     */
    private void decrementSelectedItemsCount() {
        --mSelectedItemCount;
        mIsSelectedMode = mSelectedItemCount > 0;
        notifySelectionChanged();
    }

    /**
     * With no selection listener the long click is passed on to msgLongClickListener; otherwise it
     * switches selection mode on and fires the view's click listener, which in getMsgClickListener
     * toggles this row.
     */
    private View.OnLongClickListener getMessageLongClickListener(
            final MessageWrapper<MESSAGE> msgWraper) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectionListener == null) {
                    notifyMessageLongClicked(msgWraper.message, view);
                    return true;
                } else {
                    // Must be set before callOnClick so the click listener takes the selection
                    // branch rather than reporting a plain click.
                    mIsSelectedMode = true;
                    view.callOnClick();
                    return true;
                }
            }
        };
    }

    /**
     * Returns the first index whose message id matches exactly, or -1; the instanceof test also
     * skips wrappers holding a null message.
     */
    private int getMessagePositionById(String messageId) {
        for (int i = 0; i < mItems.size(); i++) {
            BaseMessage messageWrapper = mItems.get(i).message;
            if (messageWrapper instanceof BaseMessage && messageWrapper.getMessageId()
                    .contentEquals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Outside selection mode, or when no selection listener is set, the click goes to
     * msgClickListener with the current page name from PageUtils.
     */
    private View.OnClickListener getMsgClickListener(final MessageWrapper<MESSAGE> msgWraper) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionListener == null || !mIsSelectedMode) {
                    notifyMessageClicked(msgWraper.message);
                } else {
                    // Flipping the flag and then adjusting the count keeps mSelectedItemCount
                    // equal to the number of set flags.
                    msgWraper.isSelected = !msgWraper.isSelected;
                    if (msgWraper.isSelected) {
                        incrementSelectedItemsCount();
                    } else {
                        decrementSelectedItemsCount();
                    }
                    BaseMessage selectedMessage = msgWraper.message;
                    // The row is found again by id because the position the listener was created
                    // for may have shifted; a -1 result is passed straight to notifyItemChanged.
                    int position = getMessagePositionById(selectedMessage.getMessageId());
                    notifyItemChanged(position);
                }
            }
        };
    }

    private void incrementSelectedItemsCount() {
        mSelectedItemCount++;
        notifySelectionChanged();
    }

    private void notifyMessageClicked(MESSAGE message) {
        if (msgClickListener != null) {
            msgClickListener.onMessageClick(message, PageUtils.getPageName(context));
        }
    }

    private void notifyMessageLongClicked(MESSAGE message, View view) {
        if (msgLongClickListener != null) {
            msgLongClickListener.onMessageLongClick(message, view);
        }
    }

    /**
     * Every selection change reports the total count, not the change itself.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(mSelectedItemCount);
        }
    }

    /**
     * Each message is inserted at index 0 in turn, so the batch ends up in reverse: [a, b, c]
     * makes the list start [c, b, a].
     */
    public void addToEnd(final List<MESSAGE> messages, boolean scroll) {
        if (messages != null && messages.size() > 0) {
            for (MESSAGE message : messages) {

                mItems.add(0, new MessageWrapper(message));
            }
            // Posted so the notification runs from the RecyclerView's queue; the insert range is 0
            // to the batch size, matching the prepended rows.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeInserted(0, messages.size());
                }
            });
            // The scroll is posted after the insert notification, so it runs once the new rows are
            // known to the RecyclerView.
            if (layoutManager != null && scroll) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPosition(0);
                    }
                });
            }
        }
    }

    /**
     * Despite the name, a single message is inserted at index 0, the same place addToEnd puts its
     * messages.
     */
    public void addToStart(final MESSAGE message, boolean scroll) {

        MessageWrapper<MESSAGE> msgWrapper = new MessageWrapper<>(message);
        mItems.add(0, msgWrapper);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyItemRangeInserted(0, 1);
            }
        });
        if (layoutManager != null && scroll) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Appends the batch after the current last row, walking it from last to first, so [a, b, c] is
     * added as c, b, a.
     */
    public void addToStart(final List<MESSAGE> messages, boolean scroll) {
        if (messages != null && messages.size() > 0) {
            // Captured before the loop so the posted notification still uses the pre-insert size
            // as the range start; with 10 rows and 3 new ones it reports 3 items from position 10.
            final int oldSize = mItems.size();
            final int count = messages.size();
            for (int i = messages.size() - 1; i >= 0; i--) {
                MESSAGE message = messages.get(i);


                mItems.add(new MessageWrapper(message));
            }
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeInserted(oldSize, count);
                }
            });
            if (layoutManager != null && scroll) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // mItems.size() is read when the runnable runs, so it targets whatever is
                        // last at that moment.
                        layoutManager.scrollToPosition(mItems.size() - 1);
                    }
                });
            }
        }
    }

    /**
     * Only empties the backing list; no change notification is issued here.
     */
    public void clear() {
        mItems.clear();
    }

    public void delete(MESSAGE message) {
        deleteById(message.getMessageId());
    }

    public void delete(List<MESSAGE> messages) {
        for (MESSAGE message : messages) {

            deleteById(message.getMessageId());
        }
    }

    /**
     * Removes every wrapper whose id equals messageId or starts with messageId followed by '_'
     * (see isSelfMessage), so "42" also removes "42_1".
     */
    public void deleteById(String messageId) {
        List<MessageWrapper> messageWrappers = getMessageListById(messageId);
        if (messageWrappers != null && messageWrappers.size() > 0) {


            mItems.removeAll(messageWrappers);


            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The recycled view pool is emptied before the full refresh, so rows are
                    // rebound from new holders rather than reused ones.
                    recyclerView.getRecycledViewPool().clear();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void deleteByIds(String[] messageIds) {
        for (String messageId : messageIds) {
            deleteById(messageId);
        }
    }

    /**
     * Deletes first and then clears flags and counters; deselectAllItems afterwards only sees the
     * rows that remain.
     */
    public void deleteSelectedMessages() {
        delete(getSelectedMessages());
        deselectAllItems();
    }

    /**
     * Rows whose flag changes are refreshed one by one, then the mode and count are reset and 0 is
     * reported.
     */
    public void deselectAllItems() {
        for (int i = 0; i < mItems.size(); i++) {
            MessageWrapper msgWrapper = mItems.get(i);
            if (msgWrapper.isSelected) {
                msgWrapper.isSelected = false;
                notifyItemChanged(i);
            }
        }
        mIsSelectedMode = false;
        mSelectedItemCount = 0;
        notifySelectionChanged();
    }

    /**
     * The listener is cleared first, so the notifySelectionChanged call inside deselectAllItems
     * reports to no one.
     */
    public void disableSelectionMode() {
        this.selectionListener = null;
        deselectAllItems();
    }

    /**
     * A null listener is rejected because the click handlers treat a null selectionListener as
     * selection switched off.
     */
    public void enableSelectionMode(SelectionListener selectionListener) {
        if (selectionListener == null) {
            throw new IllegalArgumentException("SelectionListener must not be null.");
        }
        this.selectionListener = selectionListener;
    }

    public IViewHolderHelper getHelper() {
        return mHelper;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Ids are positions, so an item's id changes whenever rows are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mHelper.getItemType(position);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public MESSAGE getMessageById(String messageId) {
        for (int i = 0; i < mItems.size(); i++) {
            BaseMessage message = mItems.get(i).message;
            if (message instanceof BaseMessage) {
                if (message.getMessageId().contentEquals(messageId)) {
                    return (MESSAGE) message;
                }
            }
        }
        return null;
    }

    public List<MESSAGE> getMessageList() {
        List<MESSAGE> mList = new ArrayList<>();
        for (MessageWrapper msgWrapper : mItems) {
            BaseMessage msg = msgWrapper.message;
            if (msg instanceof BaseMessage) {
                mList.add((MESSAGE) msg);
            }

        }
        return mList;
    }


    /**
     * Unlike getMessageById, this also collects wrappers whose id has messageId as its prefix
     * before '_'.
     */
    public List<MessageWrapper> getMessageListById(String messageId) {
        List<MessageWrapper> mList = new ArrayList<>();
        for (MessageWrapper msgWrapper : mItems) {
            if (msgWrapper.message != null) {
                if (msgWrapper.message.getMessageId().equals(messageId) || isSelfMessage(
                        messageId, msgWrapper.message.getMessageId())) {
                    mList.add(msgWrapper);
                }
            }

        }
        return mList;
    }


    /**
     * Uses the same exact-or-prefix match as getMessageListById and lists positions in ascending
     * order.
     */
    public Integer[] getMessagePositionByIds(String messageId) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            BaseMessage message = mItems.get(i).message;
            if (message instanceof BaseMessage) {
                if (message.getMessageId().contentEquals(messageId) || isSelfMessage(
                        messageId, message.getMessageId())) {
                    positions.add(i);
                }
            }
        }
        // Returns null rather than an empty array when nothing matches, so callers check for null.
        Integer[] result = null;
        if (positions.size() > 0) {
            result = positions.toArray(new Integer[positions.size()]);
        }
        return result;
    }

    public ArrayList<MESSAGE> getSelectedMessages() {
        ArrayList<MESSAGE> selectedMessages = new ArrayList<MESSAGE>();
        for (MessageWrapper msgWrapper : mItems) {
            BaseMessage msg = msgWrapper.message;
            if (msg instanceof BaseMessage && msgWrapper.isSelected) {
                selectedMessages.add((MESSAGE) msg);
            }
        }
        return selectedMessages;
    }

    public List<MessageWrapper> getmItems() {
        return mItems;
    }

    public boolean hasMessageId(String messageId) {
        return getMessageById(messageId) != null;
    }


    /**
     * True when both ids are non-empty and equal, or when messageId holds '_' and its text before
     * the first '_' equals messageId1: ("7", "7_a") is true but ("7_a", "7") is false.
     */
    public boolean isSelfMessage(String messageId1, String messageId) {
        if (TextUtils.isEmpty(messageId1) || TextUtils.isEmpty(messageId)) {
            return false;
        } else if (messageId1.equals(messageId)) {
            return true;
        } else if (messageId.contains("_")) {
            String[] split = messageId.split("_");
            if (split != null && split.length > 0) {
                if (messageId1.equals(split[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The wrapper is read at the holder's adapter position, not at the position argument.
        MessageWrapper wrapper = mItems.get(holder.getAdapterPosition());
        if (wrapper.message instanceof BaseMessage) {
            // Any row with a non-null message is assumed to use a BaseMessageViewHolder; it
            // receives the context, screen density, selection flag, image loader, listeners and
            // the shared player.
            BaseMessageViewHolder viewHolder = ((BaseMessageViewHolder) holder);
            viewHolder.position = holder.getAdapterPosition();
            viewHolder.context = context;
            viewHolder.density = viewHolder.context.getResources().getDisplayMetrics().density;
            viewHolder.isSelected = wrapper.isSelected;
            viewHolder.imageLoader = imageLoader;
            viewHolder.msgLongClickListener = msgLongClickListener;
            viewHolder.msgClickListener = msgClickListener;
            viewHolder.avatarClickListener = avatarClickListener;
            viewHolder.msgResendListener = msgResendListener;
            viewHolder.mediaPlayer = mediaPlayer;
        }
        // onBind is called even when the wrapper's message is null, with that null.
        holder.onBind(wrapper.message);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return mHelper.getViewHolder(viewGroup, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The controller is a process-wide instance, so detaching this adapter releases its state
        // for everyone using it.
        ViewHolderController.getInstance().release();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The holder is removed under its adapter position at the moment of detaching.
        ViewHolderController.getInstance().remove(holder.getAdapterPosition());
    }

    /**
     * The message is found by exact id, then every exact or '_'-prefixed match is deleted and the
     * stored instance is re-added at index 0 with a scroll.
     */
    public void reSendMessage(BaseMessage message) {
        MESSAGE mst = getMessageById(message.getMessageId());
        if (mst != null) {
            delete(mst);
            addToStart(mst, true);
        }
    }

    public void reSendMessage(String messageId) {
        MESSAGE mst = getMessageById(messageId);
        if (mst != null) {
            deleteById(messageId);
            addToStart(mst, true);
        }
    }

    /**
     * A DefaultMsgTypeClickListener is created only when no click listener exists; if one was set
     * through setOnMsgClickListener, the type listener is added to that one instead.
     */
    public void registerMsgTypeItemClickListener(OnMsgTypeItemClickListener<MESSAGE> listener,
                                                 String... types) {
        if (msgClickListener == null) {
            msgClickListener = new DefaultMsgTypeClickListener<>();
        }
        msgClickListener.addMsgTypeItemClickListener(listener, types);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener<MESSAGE> msgLongClickListener) {
        this.msgLongClickListener = msgLongClickListener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> listener) {
        this.avatarClickListener = listener;
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    public void setOnMsgResendListener(OnMsgResendListener<MESSAGE> msgResendListener) {
        this.msgResendListener = msgResendListener;
    }

    public void updateMessage(final MESSAGE message) {
        updateMessageCommon(message.getMessageId(), message);

    }

    /**
     * Replaces every row matching messageId (exact or '_' prefix) with the message and its tips,
     * placed where the first match was.
     */
    public void updateMessage(String messageId, final MESSAGE message) {
        Integer[] positions = getMessagePositionByIds(messageId);

        if (positions != null && positions.length > 0) {
            // The lowest matching position is the insert point; removing matches cannot shift rows
            // before it, so it stays valid after the removal.
            Arrays.sort(positions);
            int start = positions[0];
            final List<MessageWrapper> messageWrappers = getMessageListById(messageId);
            mItems.removeAll(messageWrappers);
            // The message is added to the list returned by getTips, so the new rows are the tips
            // plus the message.
            final List<BaseMessage> list = message.getTips();
            list.add(message);
            // Sorted by descending order value: orders 1 and 3 for tips and 2 for the message give
            // 3, 2, 1.
            Collections.sort(list, new Comparator<BaseMessage>() {
                @Override
                public int compare(BaseMessage o1, BaseMessage o2) {
                    return o2.getOrder() - o1.getOrder();
                }
            });
            List<MessageWrapper> wrappers = new ArrayList<>();
            for (BaseMessage msg : list) {
                MessageWrapper msgWrapper = new MessageWrapper(msg);
                wrappers.add(msgWrapper);
            }
            // With matches at 5 and 7, both are removed and the sorted rows are inserted starting
            // at 5.
            mItems.addAll(start, wrappers);

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getRecycledViewPool().clear();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Only the first exact match is replaced, with a new wrapper around the message; '_'-suffixed
     * ids are left alone.
     */
    public void updateMessageCommon(String messageId, MESSAGE message) {
        final int index = getMessagePositionById(messageId);
        if (index >= 0) {

            mItems.set(index, new MessageWrapper<>(message));
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Ids with no exact match are skipped, and the full refresh is posted even if none matched.
     */
    public void updateMessageReadStatusByIds(String[] messageIds) {
        for (String messageId : messageIds) {
            MESSAGE message = getMessageById(messageId);
            if (message != null) {
                message.setRead(true);
            }
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }


    public interface OnAvatarClickListener<MESSAGE extends BaseMessage> {
        void onAvatarClick(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int total);
    }

    /**
     * Besides handling clicks, this listener can hold per-type listeners, which
     * registerMsgTypeItemClickListener adds.
     */
    public interface OnMsgClickListener<MESSAGE extends BaseMessage> {
        void addMsgTypeItemClickListener(OnMsgTypeItemClickListener<MESSAGE> msgTypeItemclickListener,
                                         String... types);

        void onMessageClick(MESSAGE message, String pageName);
    }

    public interface OnMsgLongClickListener<MESSAGE extends BaseMessage> {
        void onMessageLongClick(MESSAGE message, View view);
    }

    public interface OnMsgResendListener<MESSAGE extends BaseMessage> {
        void onMessageResend(SenderType senderType, MESSAGE message);
    }

    public interface OnMsgTypeItemClickListener<MESSAGE extends BaseMessage> {
        void onMsgTypeItemClickListener(MESSAGE message);

    }

    /**
     * Receives the total number of selected rows after each change, including 0 when selection is
     * cleared.
     */
    public static interface SelectionListener {
        void onSelectionChanged(int count);
    }
}
