/*
 * Binds one text or sticker chat message into a row and styles that row for either the sending or
 * the receiving side. The constructor looks up the child views once, and takes the shop-name views
 * and the resend icon only for sender rows. applyStyle sets the bubble width, padding and avatar
 * size from a CommonListStyle. onBind is run again for each message shown in the row, so it resets
 * every piece of view state it changes. It also sets new click listeners that capture the current
 * message.
 */
package com.dianping.parrot.kit.commons.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.DefaultMessageType;
import com.dianping.parrot.kit.commons.EmojiManager;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.dianping.parrot.kit.commons.interfaces.IStyleMessage;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.style.CommonListStyle;
import com.dianping.parrot.kit.utils.LinkMovementClickMethod;
import com.dianping.parrot.kit.utils.MoonUtils;
import com.dianping.parrot.kit.widget.bubble.BubbleLayout;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.meituan.android.common.statistics.utils.PageUtils;

public class TextViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> implements IStyleMessage {

    protected TextView msgTv;
    protected TextView dateTv;
    protected ImageView avatarIv;
    protected ImageView resendIb;
    protected ProgressBar sendingPb;
    protected TextView stickerContainer;
    protected BubbleLayout bubbleLayout;
    protected TextView isRead;
    private TextView shopName;
    private TextView shopType;
    protected LinearLayout nickName;
    /**
     * The resend icon the sender layout starts with. It is kept so onBind can put it back after
     * the illegal-message case has loaded a different image into the same view.
     */
    private Drawable resendDrawable;

    public TextViewHolder(View view, boolean isSender) {
        super(view, isSender);
        msgTv = (TextView) view.findViewById(ViewIds.messageText);
        dateTv = (TextView) view.findViewById(ViewIds.dateText);
        avatarIv = (ImageView) view.findViewById(ViewIds.avatar);
        resendIb = (ImageView) view.findViewById(ViewIds.resendButton);
        sendingPb = (ProgressBar) view.findViewById(ViewIds.sendingProgress);
        stickerContainer = (TextView) view.findViewById(ViewIds.stickerContainer);
        bubbleLayout = (BubbleLayout) view.findViewById(ViewIds.bubbleLayout);
        isRead = (TextView) view.findViewById(ViewIds.readStatus);
        // The shop-name views and the resend icon are read only for sender rows. The fields stay
        // null on receiver rows, so onBind touches them only inside its mIsSender branch.
        if (isSender) {
            shopName = (TextView) view.findViewById(ViewIds.shopName);
            shopType = (TextView) view.findViewById(ViewIds.shopType);
            nickName = (LinearLayout) view.findViewById(ViewIds.nickName);
            resendDrawable = resendIb.getDrawable();
        }
    }

    @Override
    public void applyStyle(CommonListStyle style) {
        // The division runs before the multiply, so the result is truncated. With a 1000 px window
        // this gives 1000 / 3 = 333, and 333 * 2 = 666 px.
        msgTv.setMaxWidth((style.getWindowWidth() / 3) * 2);
        // Sender rows get only padding and optional progress drawables. Text colour and size are
        // applied only to receiver bubbles.
        if (mIsSender) {
            msgTv.setPadding(style.getSendBubblePaddingLeft(),
                    style.getSendBubblePaddingTop(),
                    style.getSendBubblePaddingRight(),
                    style.getSendBubblePaddingBottom());
            if (style.getSendingProgressDrawable() != null) {
                sendingPb.setProgressDrawable(style.getSendingProgressDrawable());
            }
            if (style.getSendingIndeterminateDrawable() != null) {
                sendingPb.setIndeterminateDrawable(style.getSendingIndeterminateDrawable());
            }
        } else {
            msgTv.setTextColor(style.getReceiveBubbleTextColor());
            msgTv.setTextSize(style.getReceiveBubbleTextSize());
            msgTv.setPadding(style.getReceiveBubblePaddingLeft(),
                    style.getReceiveBubblePaddingTop(),
                    style.getReceiveBubblePaddingRight(),
                    style.getReceiveBubblePaddingBottom());
        }
        // The avatar's existing layout params are changed in place and then set back on the view,
        // so the new size takes effect.
        ViewGroup.LayoutParams params = avatarIv.getLayoutParams();
        params.width = style.getAvatarWidth();
        params.height = style.getAvatarHeight();
        avatarIv.setLayoutParams(params);
    }

    @Override
    public void onBind(final MESSAGE message) {
        processPv(message);
        String content = message.getMessageBody();
        if (content != null) {
            // Turns the two-character sequence backslash-n in the body into a real line break. A
            // null body is skipped here.
            content = content.replace("\\n", "\n");
        }
        // Both views are reset on every bind, because the sticker branch hides the bubble. Without
        // this reset, a row that last showed a sticker would hide the bubble for plain text.
        bubbleLayout.setVisibility(View.VISIBLE);
        stickerContainer.setVisibility(View.GONE);
        TextView tv = msgTv;
        // getType returns "0" when the real type is null, so both checks are needed. A resolved
        // type with an empty type string falls through to the fallback notice below.
        if (message.getRealType() != null && !TextUtils.isEmpty(message.getType())) {
            if (message.getType().equals(DefaultMessageType.SEND_STICKER_TEXT.getType())) {
                stickerContainer.setVisibility(View.VISIBLE);
                bubbleLayout.setVisibility(View.GONE);
                // The body is used as a key into the sticker map. A body with no entry leaves the
                // content null when it is rendered.
                content = EmojiManager.getmTtickerTagMap().get(content);
                stickerContainer.setMovementMethod(LinkMovementMethod.getInstance());
                tv = stickerContainer;
            }
            // Only the bubble text view gets the click-aware movement method. The sticker view
            // keeps the plain LinkMovementMethod set above.
            if (tv == msgTv) {
                msgTv.setMovementMethod(LinkMovementClickMethod.getInstance());
            }
            MoonUtils.identifyFaceExpressionAndATags(tv.getContext(), tv, content, 0);
        } else {
            msgTv.setMovementMethod(LinkMovementClickMethod.getInstance());
            // Messages whose type cannot be resolved show a fixed notice instead of their body.
            MoonUtils.identifyFaceExpressionAndATags(msgTv.getContext(), msgTv, "[当前版本不支持此类消息]", 0);
        }
        if (!TextUtils.isEmpty(message.getDateTime())) {
            dateTv.setVisibility(View.VISIBLE);
            dateTv.setText(message.getDateTime());
        } else {
            dateTv.setVisibility(View.GONE);
        }
        if (imageLoader != null) {
            if (mIsSender) {
                imageLoader.loadAvatarImage(context, avatarIv, message.getSelfAvatar(), mIsSender);
            } else {
                imageLoader.loadAvatarImage(context, avatarIv, message.getPeerAvatar(), mIsSender);
            }
        } else if (imageLoader == null) {
            avatarIv.setVisibility(View.INVISIBLE);
        }
        if (mIsSender) {
            if (TextUtils.isEmpty(message.getShopAccountName())) {
                nickName.setVisibility(View.GONE);
            } else {
                nickName.setVisibility(View.VISIBLE);
                // Account type 1 shows a fixed role label. Any other value clears the label so a
                // recycled row does not keep an old one.
                shopType.setText(message.getShopAccountType() == 1 ? "管理员" : "");
                shopName.setText(message.getShopAccountName());
            }
            resendIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgResendListener != null) {
                        msgResendListener.onMessageResend(SenderType.TXT, message);
                    }
                }
            });
            // The original icon is put back before the switch. Otherwise a row that last showed an
            // illegal message would keep the loaded image on a failed message.
            resendIb.setImageDrawable(resendDrawable);
            // The send status must not be null here, because a switch on a null enum reference
            // throws. Each case sets the read label, the progress bar and the resend icon
            // together.
            switch (message.getSendStatus()) {
                case SEND_SUCCEED:
                    isRead.setText(message.isRead() ? "已读" : "未读");
                    isRead.setVisibility(View.VISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    resendIb.setVisibility(View.INVISIBLE);
                    break;
                // A blocked send is shown the same way as a failed send, with the resend icon
                // visible.
                case SEND_BLACKBLOCK:
                case SEND_FAILED:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    Log.i("TxtViewHolder", "send message failed");
                    resendIb.setVisibility(View.VISIBLE);
                    break;
                case SEND_GOING:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.VISIBLE);
                    resendIb.setVisibility(View.INVISIBLE);
                    Log.i("TxtViewHolder", "sending message");
                    break;
                // The resend view is reused to show the image at the illicit URL, with a
                // placeholder drawable. When there is no image loader, the icon restored above
                // stays in place.
                case SEND_ILLEGAL:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    resendIb.setVisibility(View.VISIBLE);
                    if (imageLoader != null) {
                        imageLoader.loadImageWithPlaceholder(context, resendIb, message.getIllicitUrl(), DrawableIds.illicitPlaceholder);
                    }
                    break;
                // Sensitive sends hide the read label, the progress bar and the resend icon, and
                // offer no resend.
                case SEND_SENSITIVE:
                    isRead.setVisibility(View.INVISIBLE);
                    sendingPb.setVisibility(View.INVISIBLE);
                    resendIb.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // New listeners are set on every bind so that each one captures the message now shown, not
        // one from an earlier bind of this row.
        msgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgClickListener != null) {
                    msgClickListener.onMessageClick(message, PageUtils.getPageKey(context));
                }
            }
        });
        msgTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (msgLongClickListener != null) {
                    msgLongClickListener.onMessageLongClick(message, v);
                }
                // The long press always returns true, even when no listener is set. This consumes
                // the press, so a click does not also fire.
                return true;
            }
        });
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(message);
                }
            }
        });

    }

}
