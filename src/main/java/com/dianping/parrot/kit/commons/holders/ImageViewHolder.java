/*
 * Binds an image message to a chat row, using either the sent or the received layout chosen at
 * construction. The constructor looks up the views, fetching the sender-only ones only for sent
 * rows. applyStyle sets backgrounds, progress drawables and avatar size from a CommonListStyle,
 * and onBind fills the row for one message. onBind shows a spinner that the Picasso Callback hides
 * when the image load ends, works out the bubble size and picks the image source. It also rewires
 * the click handlers for the current message and, for sent rows, sets the status views from the
 * send status.
 */
package com.dianping.parrot.kit.commons.holders;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.dianping.parrot.kit.commons.interfaces.IStyleMessage;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.model.ImageMessage;
import com.dianping.parrot.kit.commons.style.CommonListStyle;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.widget.bubble.BubbleImageView;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.squareup.picasso.Callback;

public class ImageViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> implements IStyleMessage {
    private ImageView avatarIv;
    private TextView dateTv;
    private ProgressBar imageLoading;
    protected TextView isRead;
    protected LinearLayout nickName;
    private BubbleImageView photoIv;
    private ImageView resendIb;
    private Drawable resendIcon;
    private ProgressBar sendingPb;
    private TextView shopName;
    private TextView shopType;
    private Callback listener;

    /**
     * Sender-only views (progress bar, resend button, shop name and type, nickname layout) stay
     * null for received rows, so every use of them below is guarded by mIsSender.
     */
    public ImageViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        this.dateTv = (TextView) itemView.findViewById(ViewIds.dateText);
        this.photoIv = (BubbleImageView) itemView.findViewById(ViewIds.photoImage);
        this.avatarIv = (ImageView) itemView.findViewById(ViewIds.avatarImage);
        this.imageLoading = (ProgressBar) itemView.findViewById(ViewIds.imageLoading);
        this.isRead = (TextView) itemView.findViewById(ViewIds.isReadText);
        // One callback is reused for every load this holder starts; success and failure both just
        // hide the loading spinner shown at the start of onBind.
        this.listener = new Callback() {
            @Override
            public void onError() {
                ImageViewHolder.this.imageLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                ImageViewHolder.this.imageLoading.setVisibility(View.GONE);
            }
        };
        if (isSender) {
            this.sendingPb = (ProgressBar) itemView.findViewById(ViewIds.sendingProgress);
            this.resendIb = (ImageView) itemView.findViewById(ViewIds.resendButton);
            // Keeps the layout's original resend drawable, because the illegal-message state
            // replaces the button image and a later failed state has to put it back.
            this.resendIcon = this.resendIb.getDrawable();
            this.shopName = (TextView) itemView.findViewById(ViewIds.shopName);
            this.shopType = (TextView) itemView.findViewById(ViewIds.shopType);
            this.nickName = (LinearLayout) itemView.findViewById(ViewIds.nickNameLayout);
        }
    }

    // Reads only the bounds of a local image file, without decoding its pixels.
    private Point getSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, a 1200x800 file gives Point(1200, 800) without allocating any pixel data.
        return new Point(options.outWidth, options.outHeight);
    }

    @Override
    public void applyStyle(CommonListStyle style) {
        // The progress bar exists only in the sender layout, and its drawables are replaced only
        // when the style supplies one, so a null style value keeps the layout default.
        if (this.mIsSender) {
            this.photoIv.setBackgroundDrawable(style.getSendPhotoMsgBg());
            if (style.getSendingProgressDrawable() != null) {
                this.sendingPb.setProgressDrawable(style.getSendingProgressDrawable());
            }
            if (style.getSendingIndeterminateDrawable() != null) {
                this.sendingPb.setIndeterminateDrawable(style.getSendingIndeterminateDrawable());
            }
        } else {
            this.photoIv.setBackgroundDrawable(style.getReceivePhotoMsgBg());
        }
        // Avatar size applies to both layouts and is written back through setLayoutParams so the
        // view takes the new width and height.
        ViewGroup.LayoutParams paramsHead = this.avatarIv.getLayoutParams();
        paramsHead.width = style.getAvatarWidth();
        paramsHead.height = style.getAvatarHeight();
        this.avatarIv.setLayoutParams(paramsHead);
    }

    @Override
    public void onBind(final MESSAGE message) {
        processPv(message);
        // Turned on at each bind and turned off by the load callback, so a reused row never keeps
        // a stale spinner state from its previous message.
        this.imageLoading.setVisibility(View.VISIBLE);
        ImageMessage imageMessage = (ImageMessage) message;
        if (TextUtils.isEmpty(imageMessage.getDateTime())) {
            this.dateTv.setVisibility(View.GONE);
        } else {
            this.dateTv.setVisibility(View.VISIBLE);
            this.dateTv.setText(imageMessage.getDateTime());
        }
        if (this.imageLoader != null) {
            IImageLoader iImageLoader = this.imageLoader;
            Context context = this.context;
            ImageView imageView = this.avatarIv;
            // A sent row shows the user's own avatar, a received row the peer's.
            String avatarURL = this.mIsSender ? imageMessage.getSelfAvatar() : imageMessage.getPeerAvatar();
            iImageLoader.loadAvatarImage(context, imageView, avatarURL, this.mIsSender);
        } else if (this.imageLoader == null) {
            this.avatarIv.setVisibility(View.INVISIBLE);
        }
        // A zero stored dimension means the size is unknown, so the bubble uses the local file's
        // bounds instead; for example, width 0 with an 800x600 local file gives setSize(800, 600).
        float width = imageMessage.getWidth();
        float height = imageMessage.getHeight();
        if (width == 0.0f || height == 0.0f) {
            Point size = getSize(imageMessage.getLocalPath());
            if (size != null) {
                width = size.x;
                height = size.y;
            }
        }
        this.photoIv.setSize(width, height);
        if (this.mIsSender) {
            // The nickname block appears only when a shop account name is set; the type label is
            // filled only for account type 1 and is blank otherwise.
            if (TextUtils.isEmpty(message.getShopAccountName())) {
                this.nickName.setVisibility(View.GONE);
            } else {
                this.nickName.setVisibility(View.VISIBLE);
                this.shopType.setText(message.getShopAccountType() == 1 ? "管理员" : "");
                this.shopName.setText(message.getShopAccountName());
            }
            if (this.imageLoader != null) {
                // Source precedence for sent images is the local path first, then the small remote
                // URL, then the large remote URL, so a local copy is preferred over the network.
                this.imageLoader.loadImageWithPlaceholderAndListener(this.context, this.photoIv, imageMessage.getLocalPath() == null ? imageMessage.getRemoteSmallURL() == null ? imageMessage.getRemoteLargeURL() : imageMessage.getRemoteSmallURL() : imageMessage.getLocalPath(), this.listener, DrawableIds.imagePlaceholder);
            }
        } else if (this.imageLoader != null) {
            // Received rows skip the local path and use the small URL, falling back to the large
            // one when it is null.
            this.imageLoader.loadImageWithPlaceholderAndListener(this.context, this.photoIv, imageMessage.getRemoteSmallURL() == null ? imageMessage.getRemoteLargeURL() : imageMessage.getRemoteSmallURL(), this.listener, DrawableIds.imagePlaceholder);
        }
        // Listeners are set again on each bind so they capture the message bound now rather than
        // one from an earlier bind of this holder.
        this.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageViewHolder.this.avatarClickListener != null) {
                    ImageViewHolder.this.avatarClickListener.onAvatarClick(message);
                }
            }
        });
        this.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageViewHolder.this.msgClickListener != null) {
                    ImageViewHolder.this.msgClickListener.onMessageClick(message, PageUtils.getPageKey(ImageViewHolder.this.context));
                }
            }
        });
        this.photoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ImageViewHolder.this.msgLongClickListener != null) {
                    ImageViewHolder.this.msgLongClickListener.onMessageLongClick(message, v);
                }
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
        if (this.mIsSender) {
            this.resendIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageViewHolder.this.msgResendListener != null) {
                        ImageViewHolder.this.msgResendListener.onMessageResend(SenderType.MEDIA, message);
                    }
                }
            });
            // Failed, blocked, illegal and in-progress states return straight from the switch.
            // Only the sensitive and succeeded states fall through to hide the progress bar and
            // resend button below, and unrecognised statuses return without touching the status
            // views.
            switch (imageMessage.getSendStatus()) {
                case SEND_BLACKBLOCK:
                case SEND_FAILED:
                    this.isRead.setVisibility(View.INVISIBLE);
                    // Restores the saved resend icon in case an illegal state bound earlier
                    // replaced the button image.
                    this.resendIb.setImageDrawable(this.resendIcon);
                    this.resendIb.setVisibility(View.VISIBLE);
                    this.sendingPb.setVisibility(View.INVISIBLE);
                    Log.i("PhotoViewHolder", "send image failed");
                    return;
                case SEND_SENSITIVE:
                    this.isRead.setVisibility(View.INVISIBLE);
                    break;
                case SEND_SUCCEED:
                    TextView textView;
                    // The read label is shown only after a successful send, and it reflects the
                    // message's read flag.
                    if (message.isRead()) {
                        textView = this.isRead;
                        textView.setText("已读");
                    } else {
                        textView = this.isRead;
                        textView.setText("未读");
                    }
                    this.isRead.setVisibility(View.VISIBLE);
                    break;
                case SEND_ILLEGAL:
                    this.isRead.setVisibility(View.INVISIBLE);
                    this.sendingPb.setVisibility(View.INVISIBLE);
                    this.resendIb.setVisibility(View.VISIBLE);
                    if (this.imageLoader != null) {
                        // The resend button doubles as the illegal-content marker: its image is
                        // loaded from the message's illicit URL, with the illegal icon as
                        // placeholder.
                        this.imageLoader.loadImageWithPlaceholder(this.context, this.resendIb, message.getIllicitUrl(), DrawableIds.illegalMessageIcon);
                        return;
                    }
                    return;
                case SEND_GOING:
                    this.isRead.setVisibility(View.INVISIBLE);
                    this.sendingPb.setVisibility(View.VISIBLE);
                    this.resendIb.setVisibility(View.INVISIBLE);
                    return;
                default:
                    return;
            }
            // Reached only from the sensitive and succeeded states; in both, no send is in flight
            // and there is nothing to retry.
            this.sendingPb.setVisibility(View.INVISIBLE);
            this.resendIb.setVisibility(View.INVISIBLE);
            Log.i("PhotoViewHolder", "send image succeed");
        }
    }
}
