/*
 * Renders a package message inside a white chat bubble. inflateContentViewWidthBubble inflates the
 * package layout and keeps it in mContainer, the constructor finds the child views inside that
 * container, and bindContentView fills them from a TaoCanIMMessage. The current price appears as
 * plain formatted text. The original price gets strikethrough, a secondary text size and a
 * secondary color. The cover image loads with a placeholder only when an image loader is present.
 */
package com.dianping.communication.plugins.taocan;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationColors;
import com.dianping.communication.CommunicationDimens;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.ui.DecimalFormatter;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "TaoCan", viewType = "3")
public class TaoCanItemInChatViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {

    private View mContainer;

    private ImageView taocanCoverIv;
    private TextView taocanNameTv;
    private TextView taocanDescriptionTv;
    private TextView marketPriceTv;
    private TextView originPriceTv;

    private TextView typeTitle;

    /**
     * mContainer is read right after super(...) returns, so by then it must already hold the
     * layout inflated in inflateContentViewWidthBubble; otherwise each findViewById call throws
     * NullPointerException.
     */
    public TaoCanItemInChatViewHolder(View containerView, boolean isSend) {
        super(containerView, isSend);

        typeTitle = (TextView) mContainer.findViewById(CommunicationIds.item_type_title_tv);
        taocanCoverIv = (ImageView) mContainer.findViewById(CommunicationIds.item_taocan_cover_iv);
        taocanNameTv = (TextView) mContainer.findViewById(CommunicationIds.item_taocan_name_tv);
        taocanDescriptionTv = (TextView) mContainer.findViewById(CommunicationIds.item_taocan_des_tv);

        marketPriceTv = (TextView) mContainer.findViewById(CommunicationIds.item_taocan_market_price_tv);
        originPriceTv = (TextView) mContainer.findViewById(CommunicationIds.item_taocan_origin_price_tv);
    }

    @Override
    public int bubbleColor() {
        return Color.WHITE;
    }

    @Override
    protected View inflateContentView(ViewGroup parent){
        return null;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params. The view is also
        // stored in mContainer for the constructor's lookups.
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.taocanItemLayout, parent, false);
        return mContainer;
    }

    @Override
    protected void bindContentView(MESSAGE message) {

        // The cast assumes every message bound to this view type is a TaoCanIMMessage; any other
        // type throws ClassCastException.
        TaoCanIMMessage taoCanMessage = (TaoCanIMMessage) message;

        // Unlike the tip package holder, which clears this view, this one shows the package title
        // in it.
        typeTitle.setText(taoCanMessage.getTaocanTitle());
        taocanNameTv.setText(taoCanMessage.getTaocanName());
        taocanDescriptionTv.setText(taoCanMessage.getTaocanDes());

        String cover = taoCanMessage.getCoverImgUrl();

        // getMaketPrice holds the unit's sale price as filled by the translator, so this is the
        // price shown without strikethrough.
        marketPriceTv.setText("" + DecimalFormatter.format(taoCanMessage.getMaketPrice()));
        // set ui
        SpannableStringBuilder priceText = new SpannableStringBuilder();
        SpannableString orginPriceSpanned = new SpannableString("" + DecimalFormatter.format(taoCanMessage.getOriginPrice()));
        // Strikethrough starts at index 1, so the first character of the formatted text is not
        // struck. For a six-character string, indices 1 to 5 get the line. The formatted text must
        // be at least one character long for this range to be valid.
        orginPriceSpanned.setSpan(new StrikethroughSpan(), 1, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size and color spans run from index 0 to the end, unlike the strikethrough.
        orginPriceSpanned.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(CommunicationDimens.resIdSecond)), 0, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orginPriceSpanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, CommunicationColors.resId)), 0, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.append(orginPriceSpanned);
        originPriceTv.setText(orginPriceSpanned);

        // Without an image loader the cover view is not touched and keeps whatever image it last
        // showed.
        if (imageLoader != null)
            imageLoader.loadImageWithPlaceholder(context, taocanCoverIv, cover, CommunicationIcons.imagePlaceholder);
    }

}
