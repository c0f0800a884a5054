/*
 * Draws a group-deal card inside a white chat bubble for view type 6.
 * inflateContentViewWidthBubble inflates the card layout into mContainer. bindContentView then
 * fills the type title, deal name, current price, struck-through original price and cover image
 * from a TuanIMMessage. inflateContentView returns null, so the card comes only from the bubble
 * variant.
 */
package com.dianping.communication.plugins.tuan;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.communication.CommunicationColors;
import com.dianping.communication.CommunicationDimens;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.ui.DecimalFormatter;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "Tuan", viewType = "6")
public class TuanItemInChatViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {
    /**
     * Holds the inflated card layout; the child view fields below are looked up from it by id.
     */
    private View mContainer;
    private ImageView tuanCoverIv = (ImageView) mContainer.findViewById(CommunicationIds.tuanCover);
    private TextView tuanTitleTv = (TextView) mContainer.findViewById(CommunicationIds.tuanTitle);
    private TextView marketPriceTv = (TextView) mContainer.findViewById(CommunicationIds.tuanMarketPrice);
    private TextView originPriceTv = (TextView) mContainer.findViewById(CommunicationIds.tuanOriginPrice);
    private TextView typeTitle = (TextView) mContainer.findViewById(CommunicationIds.tuanTypeTitle);


    public TuanItemInChatViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
    }

    @Override
    public int bubbleColor() {
        // White sets the bubble behind the card instead of the base class's colour.
        return Color.WHITE;
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        // The cast requires every message bound here to be a TuanIMMessage; any other BaseMessage
        // subtype throws ClassCastException.
        TuanIMMessage tuan = (TuanIMMessage) message;
        typeTitle.setText(tuan.getTuanTitle());
        tuanTitleTv.setText(tuan.getTuanName());
        // The current price has no space after the yen sign, unlike the original price built
        // below.
        marketPriceTv.setText("¥" + DecimalFormatter.format(tuan.getMaketPrice()));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With original price 20, the text is "¥ " followed by the formatted number. The
        // strikethrough starts at index 1, so it covers the space and digits but not the yen sign,
        // while the size and colour spans cover the whole string.
        SpannableString originPriceSpan = new SpannableString("¥ " + DecimalFormatter.format(tuan.getOriginPrice()));
        originPriceSpan.setSpan(new StrikethroughSpan(), 1, originPriceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        originPriceSpan.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(CommunicationDimens.originPriceTextSize)),
                0, originPriceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        originPriceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, CommunicationColors.originPriceText)), 0, originPriceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(originPriceSpan);
        // The TextView receives the span directly, so the three spans set above are what it shows.
        originPriceTv.setText(originPriceSpan);
        String poiCover = tuan.getCoverImgUrl();
        // Cover loading is skipped when no image loader is set, leaving the cover ImageView
        // untouched; otherwise the placeholder icon is passed along with the URL.
        if (imageLoader != null) {
            imageLoader.loadImageWithPlaceholder(context, tuanCoverIv, poiCover, CommunicationIcons.placeholderIcon);
        }
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        // This holder supplies no plain content view; its card comes from
        // inflateContentViewWidthBubble.
        return null;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the card its layout params without adding
        // it to parent, and the returned view is also kept for the field lookups.
        mContainer = LayoutInflater.from(parent.getContext()).inflate(ChatViewTypes.tuanItemLayout, parent, false);
        return mContainer;

    }
}
