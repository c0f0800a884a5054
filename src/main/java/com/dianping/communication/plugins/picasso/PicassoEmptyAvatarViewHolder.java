/*
 * Shows a Picasso-rendered message with no bubble and no avatar. inflateContentView hides avatarIv
 * and inflates the Picasso layout as mContainer, and bindContentView paints the message's prepared
 * PicassoVCInput. onBind first adjusts the layout: it widens the containers for full-width
 * messages and centres the container's grandparent in its RelativeLayout, then runs the base
 * binding. The holder is registered as view type "99996".
 */
package com.dianping.communication.plugins.picasso;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ViewIds;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.picasso.PicassoView;

@ExtraViewHolder(linkName = "PicassoEmptyAvatar", viewType = "99996")
public class PicassoEmptyAvatarViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {
    private View mContainer;

    PicassoView picassoView = (PicassoView) mContainer.findViewById(ViewIds.picassoView);
    public PicassoEmptyAvatarViewHolder(View itemView, boolean isReceive) {
        super(itemView, isReceive);
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        // The full-width flag comes from PicassoMessageTranslator.setTypeToReceive. It switches
        // the view from self-resizing to auto-adjusting, and it is set before painting so the
        // flags apply to this paint.
        if (message.getFullwidth()) {
            picassoView.setAllowResize(false);
            picassoView.setAutoAdjust(true);
        }
        picassoView.paintPicassoInput(message.getPicassoVCInput());
    }

    @Override
    public int bubbleColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        // The avatar is hidden when content is inflated, so every row built by this holder lacks
        // it.
        avatarIv.setVisibility(View.GONE);
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.picassoLayout, parent, false);
        return mContainer;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBind(MESSAGE message) {
        // Requires mContainer to be attached at least two levels deep; getParent() returning null
        // here would throw before the null check below.
        View grandParent = (View) mContainer.getParent().getParent();
        if (message.getFullwidth()) {
            // Setting both the content container and the no-bubble layout to MATCH_PARENT and
            // clearing the padding lets the Picasso view span the whole row.
            ViewGroup.LayoutParams contentParent = contentContainer.getLayoutParams();
            contentParent.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentContainer.setLayoutParams(contentParent);
            // The cast requires noBubbleLayout's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noBubbleLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            noBubbleLayout.setLayoutParams(params);
            noBubbleLayout.setPadding(0, 0, 0, 0);
        }
        if (grandParent != null) {
            // The cast requires the grandparent to sit in a RelativeLayout. Adding
            // CENTER_IN_PARENT again on each bind leaves the same rule set.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) grandParent.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            grandParent.setLayoutParams(layoutParams);
        }
        // Base binding runs only after the layout params have been changed.
        super.onBind(message);
    }
}
