/*
 * Renders chat messages of view type 32 by painting the message's PicassoVCInput into a
 * PicassoView inside a white bubble. The bubble content comes from inflateContentViewWidthBubble,
 * and the constructor looks up the PicassoView inside that content.
 */
package com.dianping.communication.plugins.report;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.picasso.PicassoView;

@ExtraViewHolder(linkName = "Report", viewType = "32")
public class ReportViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {
    private View mContainer;
    PicassoView picassoView;

    public ReportViewHolder(View mView, boolean hasLogoOrDateTitle) {
        super(mView, hasLogoOrDateTitle);
        // mContainer is inflated by the super constructor
        picassoView = (PicassoView) mContainer.findViewById(ResIdHolderD.reportPicassoView);
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        // Returns null because this type supplies its content through the bubble variant below.
        return null;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(
                ChatViewTypes.reportLayout, parent,
                false);

        return mContainer;
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        // Repaints on every bind, so a recycled holder shows the newly bound message's input.
        picassoView.paintPicassoInput(message.getPicassoVCInput());
    }

    @Override
    public int bubbleColor() {
        return Color.WHITE;
    }
    
}
