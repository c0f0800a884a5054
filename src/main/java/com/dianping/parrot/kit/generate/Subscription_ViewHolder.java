/*
 * Adds the "Subscription" view holder entry, mapping sent and received messages to the general
 * item view types and to one holder class named by string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class Subscription_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("Subscription", ChatViewTypes.SEND_ITEM, ChatViewTypes.RECEIVE_ITEM, "com.dianping.communication.plugins.subscription.SubscriptionViewHolder"));
    }
}
