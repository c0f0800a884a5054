package com.dianping.parrot.kit.commons;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A message row: the adapter fills in its position, context, selection, image loader and the
 * listeners before each bind.
 */
public abstract class BaseMessageViewHolder<MESSAGE extends BaseMessage> extends ViewHolder<MESSAGE> {
    public int position;
    public Context context;
    public float density;
    public boolean isSelected;
    public boolean mIsSender;
    public IImageLoader imageLoader;
    public MessageAdapter.OnMsgLongClickListener<MESSAGE> msgLongClickListener;
    public MessageAdapter.OnMsgClickListener<MESSAGE> msgClickListener;
    public MessageAdapter.OnAvatarClickListener<MESSAGE> avatarClickListener;
    public MessageAdapter.OnMsgResendListener<MESSAGE> msgResendListener;
    public MediaPlayer mediaPlayer;

    public BaseMessageViewHolder(View itemView, boolean isSender) {
        super(itemView);
        this.mIsSender = isSender;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Logs that the message was shown on the chat page.
     */
    protected void processPv(MESSAGE message) {
        if (context == null || message == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("account_id", BellKit.getInstance().getAccountId());
        values.put("message_id", message.getMessageId());
        values.put("message_type", message.getType());
        StatisticsFacade.getChannel("cbg").writeModelView(PageUtils.getPageKey(context), "", values, "c_klntexcw");
    }
}
