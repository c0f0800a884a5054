/*
 * Shows a group-buy card as a tip item, laid out full width on white with 10 dp top and bottom
 * margins. onBind reads a TuanIMMessage, clears the type title and puts the group-buy name in the
 * view that the package layout uses for names. The current price appears as plain text and the
 * original price struck through with a secondary size and color. The cover loads with a
 * placeholder only when an image loader exists. This card has no description view.
 */
package com.dianping.communication.plugins.tip;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.communication.CommunicationColors;
import com.dianping.communication.CommunicationDimens;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.plugins.tuan.TuanIMMessage;
import com.dianping.communication.ui.DecimalFormatter;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "TipTuan", receiveLayoutIdToString = "R.layout.chatitem_tuan_layout",
        sendLayoutIdToString = "R.layout.chatitem_tuan_layout", viewType = "-4")
public class SendTuanUnitViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {
    private ImageView tuanCoverIv;
    private TextView tuanTitleTv;
    private TextView marketPriceTv;
    private TextView originPriceTv;
    private TextView typeTitle;

    public SendTuanUnitViewHolder(View containerView, boolean isSend) {
        super(containerView, isSend);
        // Runs before the lookups and changes only the item view's background and layout params.
        fillParent(containerView);

        typeTitle = (TextView) containerView.findViewById(CommunicationIds.item_type_title_tv);
        // The layout is found through the package view ids, so these ids must exist in the
        // group-buy layout as well.
        tuanCoverIv = (ImageView) containerView.findViewById(CommunicationIds.item_taocan_cover_iv);
        tuanTitleTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_name_tv);
        marketPriceTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_market_price_tv);
        originPriceTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_origin_price_tv);
    }

    @Override
    public void onBind(MESSAGE message) {
        // The cast assumes every message of this view type is a TuanIMMessage; any other type
        // throws ClassCastException.
        TuanIMMessage tuanMessage = (TuanIMMessage) message;

        //不显示团购标题
        typeTitle.setText("");

        tuanTitleTv.setText(tuanMessage.getTuanName());

        // The price from getMaketPrice is shown plain, and the one from getOriginPrice is struck
        // through below.
        marketPriceTv.setText("" + DecimalFormatter.format(tuanMessage.getMaketPrice()));
        // set ui
        SpannableStringBuilder priceText = new SpannableStringBuilder();
        SpannableString orginPriceSpanned = new SpannableString("" + DecimalFormatter.format(tuanMessage.getOriginPrice()));
        // Strikethrough skips index 0; for a five-character string it covers indices 1 to 4. The
        // formatted text must be at least one character long.
        orginPriceSpanned.setSpan(new StrikethroughSpan(), 1, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size and color spans cover the whole text, starting at index 0.
        orginPriceSpanned.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(CommunicationDimens.resIdSecond)), 0, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orginPriceSpanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, CommunicationColors.resId)), 0, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.append(orginPriceSpanned);
        originPriceTv.setText(orginPriceSpanned);

        String cover = tuanMessage.getCoverImgUrl();

        // Without an image loader the cover view keeps whatever image it last showed.
        if (imageLoader != null)
            imageLoader.loadImageWithPlaceholder(context, tuanCoverIv, cover, CommunicationIcons.imagePlaceholder);

    }

    private void fillParent(View mContainer) {
        mContainer.setBackgroundColor(Color.WHITE);
        // getLayoutParams must be non-null here, so the view needs layout params when the holder
        // is built.
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The cast requires RecyclerView.LayoutParams; it sets 10 dp top and bottom margins
        // through dp2px and zero side margins.
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) mContainer.getLayoutParams();
        marginLayoutParams.setMargins(0, DensityUtils.dp2px(mContainer.getContext(), 10), 0, DensityUtils.dp2px(mContainer.getContext(), 10));
    }
}
