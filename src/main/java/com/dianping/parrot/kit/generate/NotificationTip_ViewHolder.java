/*
 * Adds the "NotificationTip" view holder entry, passing TIP_TEXT_ITEM as both the send and receive
 * view type, so both directions map to the same view type.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class NotificationTip_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("NotificationTip", ChatViewTypes.TIP_TEXT_ITEM, ChatViewTypes.TIP_TEXT_ITEM, "com.dianping.communication.plugins.notification.SubscriptionNotificationViewHolder"));
    }
}
