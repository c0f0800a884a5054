/*
 * Shows a Picasso-rendered message on a transparent background with no bubble. inflateContentView
 * inflates the shared Picasso layout as mContainer, inflateContentViewWidthBubble returns null,
 * and bindContentView paints the PicassoVCInput that PicassoMessageTranslator stored. Unlike the
 * avatar variant, it keeps the avatar and changes no layout params. The holder is registered as
 * view type "99997".
 */
package com.dianping.communication.plugins.picasso;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ViewIds;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.picasso.PicassoView;

@ExtraViewHolder(linkName = "PicassoEmpty", viewType = "99997")
public class PicassoEmptyViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {
    private View mContainer;

    PicassoView picassoView = (PicassoView) mContainer.findViewById(ViewIds.picassoView);
    public PicassoEmptyViewHolder(View itemView, boolean isReceive) {
        super(itemView, isReceive);
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        // The translator stores the input only when preparation reached onNext, so this paints
        // whatever the message holds at bind time.
        picassoView.paintPicassoInput(message.getPicassoVCInput());
    }

    @Override
    public int bubbleColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.picassoLayout, parent, false);
        return mContainer;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        return null;
    }
}
