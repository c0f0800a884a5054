/*
 * Shows a package card as a tip item, laid out full width on white with 10 dp top and bottom
 * margins by fillParent. onBind reads a TaoCanIMMessage, leaves the type title blank and shows the
 * name and description. It prints the current price as plain formatted text and the original price
 * struck through with a secondary size and color, and loads the cover with a placeholder when an
 * image loader exists. Apart from the blank title and the row layout, the binding follows the
 * in-chat package holder.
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
import com.dianping.communication.plugins.taocan.TaoCanIMMessage;
import com.dianping.communication.ui.DecimalFormatter;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "TipTaoCan", receiveLayoutIdToString = "R.layout.chatitem_taocan_layout",
        sendLayoutIdToString = "R.layout.chatitem_taocan_layout", viewType = "-2")
public class SendTaoCanUnitViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {
    private ImageView taocanCoverIv;
    private TextView taocanNameTv;
    private TextView taocanDescriptionTv;
    private TextView marketPriceTv;
    private TextView originPriceTv;
    private TextView typeTitle;

    public SendTaoCanUnitViewHolder(View containerView, boolean isSend) {
        super(containerView, isSend);
        // Called before the view lookups; it only changes the item view's own background and
        // layout params.
        fillParent(containerView);

        typeTitle = (TextView) containerView.findViewById(CommunicationIds.item_type_title_tv);
        taocanCoverIv = (ImageView) containerView.findViewById(CommunicationIds.item_taocan_cover_iv);
        taocanNameTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_name_tv);
        taocanDescriptionTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_des_tv);

        marketPriceTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_market_price_tv);
        originPriceTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_origin_price_tv);
    }

    @Override
    public void onBind(MESSAGE message) {
        // The cast assumes every message of this view type is a TaoCanIMMessage; any other type
        // throws ClassCastException.
        TaoCanIMMessage taoCanMessage = (TaoCanIMMessage) message;

        //不显示套餐标题
        typeTitle.setText("");
        taocanNameTv.setText(taoCanMessage.getTaocanName());
        taocanDescriptionTv.setText(taoCanMessage.getTaocanDes());

        String cover = taoCanMessage.getCoverImgUrl();

        // getMaketPrice holds the unit's sale price as filled by the translator, so this is the
        // price shown without strikethrough.
        marketPriceTv.setText("" + DecimalFormatter.format(taoCanMessage.getMaketPrice()));
        // set ui
        SpannableStringBuilder priceText = new SpannableStringBuilder();
        SpannableString orginPriceSpanned = new SpannableString("" + DecimalFormatter.format(taoCanMessage.getOriginPrice()));
        // Strikethrough starts at index 1, so the first character is not struck; in a
        // four-character string, indices 1 to 3 get the line. The formatted text must be at least
        // one character long.
        orginPriceSpanned.setSpan(new StrikethroughSpan(), 1, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size and color spans cover the whole text, from index 0 to the end.
        orginPriceSpanned.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(CommunicationDimens.resIdSecond)), 0, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orginPriceSpanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, CommunicationColors.resId)), 0, orginPriceSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.append(orginPriceSpanned);
        originPriceTv.setText(orginPriceSpanned);

        // Without an image loader the cover view is not touched and keeps its previous image.
        if (imageLoader != null)
            imageLoader.loadImageWithPlaceholder(context, taocanCoverIv, cover, CommunicationIcons.imagePlaceholder);
    }

    private void fillParent(View mContainer) {
        mContainer.setBackgroundColor(Color.WHITE);
        // getLayoutParams must be non-null, so the item view needs layout params when the holder
        // is built.
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Requires the item view's params to be RecyclerView.LayoutParams; vertical margins come
        // from dp2px(…, 10) and the sides stay 0.
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) mContainer.getLayoutParams();
        marginLayoutParams.setMargins(0, DensityUtils.dp2px(mContainer.getContext(), 10), 0, DensityUtils.dp2px(mContainer.getContext(), 10));


    }
}
