/*
 * Shows a deposit-subscription message (view type 17) as a line of text inside a message bubble.
 * inflateContentViewWidthBubble inflates the bubble content. The constructor finds the description
 * view on the item view after the superclass constructor has run. bindContentView sets the text
 * and the bubble's opacity from the message state.
 */
package com.dianping.communication.plugins.subscription;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "Subscription", viewType = "17")
public class SubscriptionViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {

    private View mContainer;
    private TextView desc;
    private LinearLayout rootView;

    public SubscriptionViewHolder(View itemView, boolean hasLogoOrDateTitle) {
        super(itemView, hasLogoOrDateTitle);
        desc = (TextView) itemView.findViewById(ResIdHolderD.desc);
        rootView = (LinearLayout) itemView.findViewById(ResIdHolderD.rootView);
    }

    @Override
    protected View inflateContentView(ViewGroup parent) {
        return null;
    }

    @Override
    protected View inflateContentViewWidthBubble(ViewGroup parent) {
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(
                ChatViewTypes.subscriptionLayout, parent,
                false);

        return mContainer;
    }

    @Override
    protected void bindContentView(MESSAGE message) {
        // Messages of any other class are ignored, and the view keeps its current content.
        if (message instanceof SubscriptionMessage) {
            SubscriptionMessage subscriptionMessage = (SubscriptionMessage) message;

            // State 0 shows the bare body at full opacity; a body of "100", for example, shows as
            // "100".
            if (subscriptionMessage.getState() == 0) {
                desc.setText("" + subscriptionMessage.getMessageBody() + "");
                bubbleLayout.setAlpha(1.0f);
            } else if (subscriptionMessage.getState() == 1) {
                desc.setText("已收到对方订金" + subscriptionMessage.getMessageBody()
                        + "");
                bubbleLayout.setAlpha(0.4f);
            } else {
                // Any other state keeps the text and opacity from the previous bind.
                return;
            }

        }
    }

    @Override
    public int bubbleColor() {
        return Color.parseColor("");
    }
}
