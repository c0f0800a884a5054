/*
 * Renders a physician card message inside a white chat bubble. inflateContentViewWidthBubble
 * inflates the card layout and keeps it as mContainer, and bindContentView fills the text views
 * and cover image from a PhysicianMessage. inflateContentView returns null, so this holder
 * supplies content only in the bubble form. The annotation registers it under link name
 * "Physician" and view type "7", the same number that PhysicianFunctionItem.getType returns.
 */
package com.dianping.communication.plugins.physician;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ViewIds;
import com.dianping.communication.utils.CircleTransform;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.squareup.picasso.Picasso;

@ExtraViewHolder(linkName = "Physician", viewType = "7")
public class PhysicianChatViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {
    private View mContainer;
    private ImageView physicianCoverIv = (ImageView) mContainer.findViewById(ViewIds.physicianCover);
    private TextView physicianTitleTv = (TextView) mContainer.findViewById(ViewIds.physicianTitle);
    private TextView physicianNameTv = (TextView) mContainer.findViewById(ViewIds.physicianName);
    private TextView physicianDesTv = (TextView) mContainer.findViewById(ViewIds.physicianDes);

    public PhysicianChatViewHolder(View itemView, boolean isReceive) {
        super(itemView, isReceive);
    }

    @Override
    protected void bindContentView(BaseMessage baseMessage) {
        // The cast requires every message routed to this holder to be a PhysicianMessage; any
        // other BaseMessage subtype throws ClassCastException here.
        PhysicianMessage message = (PhysicianMessage) baseMessage;
        physicianTitleTv.setText(message.getPhysicianTitle());
        physicianNameTv.setText(message.getPhysicianName());
        physicianDesTv.setText(message.getPhysicianDes());
        String coverImgUrl = message.getCoverImgUrl();
        // Picasso shows the default cover until the URL loads. noFade skips the fade-in, and the
        // bitmap passes through CircleTransform before it is set on the cover view.
        Picasso.with(context)
                .load(coverImgUrl)
                .placeholder(CommunicationIcons.defaultCover)
                .noFade()
                .transform(new CircleTransform(context))
                .into(physicianCoverIv);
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
        // Inflated with attachToRoot false, so the returned view is not yet in the hierarchy; the
        // stored reference is where the view lookups read from.
        mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.physicianLayout, parent, false);
        return mContainer;
    }
}
