/*
 * Shows a case card as a tip item. The constructor stretches the row to full width on a white
 * background with 10 dp top and bottom margins, then finds the card views. onBind fills the name,
 * description and cover from a CaseIMMessage and leaves the title blank. The case fields reuse the
 * view ids of the package layout.
 */
package com.dianping.communication.plugins.tip;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.plugins.cases.CaseIMMessage;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "TipCase", receiveLayoutIdToString = "R.layout.chatitem_case_layout", sendLayoutIdToString = "R.layout.chatitem_case_layout", viewType = "-3")
public class SendCaseUnitViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {
    private ImageView caseCoverIv;
    private TextView caseNameTv;
    private TextView caseDesTv;
    private TextView caseTitleTv;

    public SendCaseUnitViewHolder(View containerView, boolean isSend) {
        super(containerView, isSend);
        // Runs once per holder, before the view lookups, and only changes the item view's own
        // background and layout params.
        fillParent(containerView);

        caseCoverIv = (ImageView) containerView.findViewById(CommunicationIds.item_taocan_cover_iv);
        caseTitleTv = (TextView) containerView.findViewById(CommunicationIds.item_type_title_tv);
        caseNameTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_name_tv);
        caseDesTv = (TextView) containerView.findViewById(CommunicationIds.item_taocan_des_tv);
    }

    @Override
    public void onBind(MESSAGE message) {
        // The cast assumes every message of this view type is a CaseIMMessage; any other type
        // throws ClassCastException.
        CaseIMMessage caseMessage = (CaseIMMessage) message;

        // 不显示作品标题
        caseTitleTv.setText("");
        caseNameTv.setText(caseMessage.getCaseName());
        caseDesTv.setText(caseMessage.getCaseDes());

        String cover = caseMessage.getCoverImgUrl();

        // Without an image loader the cover view keeps whatever image it last showed.
        if (imageLoader != null)
            imageLoader.loadImageWithPlaceholder(context, caseCoverIv, cover, CommunicationIcons.imagePlaceholder);
    }

    private void fillParent(View mContainer) {
        mContainer.setBackgroundColor(Color.WHITE);
        // getLayoutParams must be non-null here, so the item view needs layout params by the time
        // the holder is built.
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The same params object is cast to RecyclerView.LayoutParams, which requires the view to
        // carry RecyclerView params. Width and margins are both set on that one object.
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) mContainer.getLayoutParams();
        // Top and bottom margins come from dp2px(…, 10); the left and right margins stay 0.
        marginLayoutParams.setMargins(0, DensityUtils.dp2px(mContainer.getContext(), 10), 0, DensityUtils.dp2px(mContainer.getContext(), 10));


    }
}
