/*
 * Binds one chat message row. The constructor looks up the shared row views and asks the subclass
 * for a content view. That view goes inside a bubble when inflateContentViewWidthBubble returns
 * one, and otherwise inside the plain container. onBind fills the date, avatar, sender-only status
 * widgets and click listeners from the message, then hands the content part to bindContentView.
 * Which container is visible is fixed at construction, and onBind reads that visibility to decide
 * where message click handlers go.
 */
package com.dianping.parrot.kit.commons;

import android.support.annotation.ColorInt;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.widget.bubble.BubbleLayout;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.meituan.android.common.statistics.utils.PageUtils;

/**
 * description: 自定义的ViewHolder,作为气泡类型的基类
 */
public abstract class CommonViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {

    public BubbleLayout bubbleLayout;
    public LinearLayout noBubbleLayout;
    protected ViewGroup contentContainer;
    protected ImageView avatarIv;
    protected TextView dateTv;
    ImageView resendIb;
    protected ProgressBar sendingPb;
    protected TextView isRead;
    private TextView shopName;
    private TextView shopType;
    private LinearLayout nickName;
    /**
     * Keeps the image the resend button had in its layout, so a failed send can show it again
     * after the illegal-message case has loaded another image into the same button.
     */
    private Drawable resendIcon;

    public CommonViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        this.mIsSender = isSender;
        this.isRead = (TextView) itemView.findViewById(ViewIds.is_read);
        this.dateTv = (TextView) itemView.findViewById(ViewIds.date);
        this.avatarIv = (ImageView) itemView.findViewById(ViewIds.avatar);
        this.bubbleLayout = (BubbleLayout) itemView.findViewById(ViewIds.bubble_layout);
        this.noBubbleLayout = (LinearLayout) itemView.findViewById(ViewIds.no_bubble_layout);
        this.contentContainer = (ViewGroup) itemView.findViewById(ViewIds.content_container);
        // Both inflate methods are called. If the bubble one returns a view, the plain one's
        // result is never attached.
        View contentView = inflateContentViewWidthBubble(bubbleLayout);
        View contentNoBubbleView = inflateContentView(noBubbleLayout);
        // If neither method returns a view, nothing is added and both containers keep the
        // visibility their layout gave them.
        if (contentView != null) {
            bubbleLayout.setVisibility(View.VISIBLE);
            noBubbleLayout.setVisibility(View.GONE);
            bubbleLayout.addView(contentView);
            bubbleLayout.setBubbleColor(bubbleColor());
        } else if (contentNoBubbleView != null) {
            noBubbleLayout.setVisibility(View.VISIBLE);
            bubbleLayout.setVisibility(View.GONE);
            noBubbleLayout.addView(contentNoBubbleView);
        }

        // These views are looked up only for sender rows and stay null on receiver rows, which is
        // why onBind touches them only when mIsSender is true.
        if (isSender) {
            sendingPb = (ProgressBar) itemView.findViewById(ViewIds.sending_progress);
            resendIb = (ImageView) itemView.findViewById(ViewIds.resend);
            // Captured once, before any bind, so it is the layout's own image rather than one
            // loaded later.
            resendIcon = resendIb.getDrawable();
            shopName = (TextView) itemView.findViewById(ViewIds.shop_name);
            shopType = (TextView) itemView.findViewById(ViewIds.shop_type);
            nickName = (LinearLayout) itemView.findViewById(ViewIds.nick_name);
        }
    }

    /**
     * Returns the content for the plain container, or null. It matters only when
     * inflateContentViewWidthBubble returns null.
     */
    protected abstract View inflateContentView(ViewGroup mNoBubbleLayout);

    /**
     * Returns content to place in the bubble, or null to fall back to inflateContentView. It is
     * called from this constructor, so the subclass's own field initializers have not run yet.
     */
    protected abstract View inflateContentViewWidthBubble(ViewGroup parent);

    /**
     * 气泡颜色，使用默认气泡时生效
     */
    @ColorInt
    public abstract int bubbleColor();

    @Override
    public IImageLoader getImageLoader() {
        return imageLoader;
    }


    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void onBind(final MESSAGE message) {
        processPv(message);
        // An empty or null date hides the date line, so a recycled row does not show an old date.
        if (!TextUtils.isEmpty(message.getDateTime())) {
            dateTv.setVisibility(View.VISIBLE);
            dateTv.setText(message.getDateTime());
        } else {
            dateTv.setVisibility(View.GONE);
        }
        // Sender rows load the self avatar and receiver rows the peer avatar. Without a loader,
        // the avatar is hidden but keeps its space.
        if (imageLoader != null) {
            ImageView avatarIv = this.avatarIv;
            imageLoader.loadAvatarImage(context,avatarIv, mIsSender ? message.getSelfAvatar() : message.getPeerAvatar(),mIsSender);
        }
        else if (imageLoader == null) {
            avatarIv.setVisibility(View.INVISIBLE);
        }
        if (mIsSender) {
            if (TextUtils.isEmpty(message.getShopAccountName())) {
                nickName.setVisibility(View.GONE);
            } else {
                nickName.setVisibility(View.VISIBLE);
                // Account type 1 shows the administrator label. Any other type sets empty text, so
                // a recycled row drops an earlier label.
                shopType.setText(message.getShopAccountType() == 1 ? "管理员" : "");
                shopName.setText(message.getShopAccountName());
            }
            // Listeners are re-created on each bind so they capture the current message. Resend
            // always reports SenderType.TXT, whatever the message content is.
            resendIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgResendListener != null) {
                        msgResendListener.onMessageResend(SenderType.TXT, message);
                    }
                }
            });
            // Each listed status sets the read label, progress bar and resend button together, so
            // a recycled row keeps no earlier state. A status not listed leaves all three as they
            // were.
            switch (message.getSendStatus()) {
                case SEND_GOING:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.VISIBLE);
                    resendIb.setVisibility(View.INVISIBLE);
                    break;
                case SEND_SUCCEED:
                    isRead.setText(message.isRead() ? "已读" : "未读");
                    isRead.setVisibility(View.VISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    resendIb.setVisibility(View.INVISIBLE);
                    break;
                case SEND_SENSITIVE:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    resendIb.setVisibility(View.INVISIBLE);
                    break;
                case SEND_BLACKBLOCK:
                case SEND_FAILED:
                    isRead.setVisibility(View.INVISIBLE);
                    // Puts back the layout's image, since an earlier SEND_ILLEGAL bind may have
                    // loaded another image into this recycled button.
                    resendIb.setImageDrawable(resendIcon);
                    resendIb.setVisibility(View.VISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    break;
                case SEND_ILLEGAL:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    resendIb.setVisibility(View.VISIBLE);
                    if (imageLoader != null){
                        // Loads the message's illicit-content image, with illegal_icon while
                        // loading and on error. Without a loader, the button stays visible with
                        // whatever image it already had.
                        imageLoader.loadImageWithPlaceholder(context, resendIb, message.getIllicitUrl(),DrawableIds.illegal_icon);
                    }
                    break;
            }
        }

        this.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(message);
                }
            }
        });
        // Handlers go on whichever container the constructor made visible. Long click returns true
        // to consume the event, so no ordinary click follows it.
        if (bubbleLayout.getVisibility() == View.VISIBLE) {
            bubbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgClickListener != null) {
                        msgClickListener.onMessageClick(message, PageUtils.getPageName(context));
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (msgLongClickListener != null) {
                        msgLongClickListener.onMessageLongClick(message, view);
                    }
                    return true;
                }
            });
        } else if (noBubbleLayout.getVisibility() == View.VISIBLE) {
            noBubbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msgClickListener != null) {
                        msgClickListener.onMessageClick(message, PageUtils.getPageName(context));
                    }
                }
            });
            noBubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (msgLongClickListener != null) {
                        msgLongClickListener.onMessageLongClick(message, view);
                    }
                    return true;
                }
            });
        }

        // Runs last, after the shared widgets are set, so subclasses may override them.
        bindContentView(message);
    }

    protected abstract void bindContentView(MESSAGE message);

}
