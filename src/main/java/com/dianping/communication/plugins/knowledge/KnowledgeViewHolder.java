/*
 * Shows a knowledge message as a single text inside a tinted bubble. The base class inflates the
 * content through the bubble variant, which stores the container. The constructor then finds the
 * text view in that container, and each bind copies the message body into it.
 */
package com.dianping.communication.plugins.knowledge;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolder;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "Knowledge", viewType = "28")
public class KnowledgeViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE>{

    private TextView tvContext;
    private View mContainer;

    public KnowledgeViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        // mContainer is assigned while the super constructor inflates the bubble content
        tvContext = (TextView) mContainer.findViewById(ResIdHolder.knowledgeText);
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        String text = message.getMessageBody();
        tvContext.setText(text);
    }

    @Override
    public int bubbleColor() {
        // The bubble tint is the same for sent and received messages.
        return Color.parseColor("#FCE0D7");
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        // No plain content view is made; this holder's content comes from the bubble variant
        // below.
        return null;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        // The layout is inflated with the bubble layout's context and not attached to the parent,
        // so the caller adds it.
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.knowledgeLayout, parent, false);
        return mContainer;
    }

}
