/*
 * Shows a Picasso-rendered message inside a white bubble. inflateContentViewWidthBubble inflates
 * the shared Picasso layout as mContainer, inflateContentView returns null, and bindContentView
 * paints the PicassoVCInput stored by PicassoMessageTranslator. It shares layout and painting with
 * the two empty variants, differing in bubble and background. The holder is registered as view
 * type "99998".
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

@ExtraViewHolder(linkName = "Picasso", viewType = "99998")
public class PicassoViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {

    private View mContainer;

    PicassoView picassoView = (PicassoView) mContainer.findViewById(ViewIds.picassoView);

    public PicassoViewHolder(View itemView, boolean isReceive) {
        super(itemView, isReceive);
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        picassoView.paintPicassoInput(message.getPicassoVCInput());
    }

    @Override
    public int bubbleColor() {
        return Color.WHITE;
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        return null;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        // Inflated with the bubble's context and attachToRoot false; the stored reference is what
        // the view lookups read.
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.picassoLayout, parent, false);
        return mContainer;
    }
}
