/*
 * Adds the "RobotIntent" view holder entry with ROBOT_INTENT_ITEM as both the send and the receive
 * view type, so direction makes no difference to it.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class RobotIntent_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("RobotIntent", ChatViewTypes.ROBOT_INTENT_ITEM, ChatViewTypes.ROBOT_INTENT_ITEM, "com.dianping.communication.plugins.tip.RobotIntentViewHolder"));
    }
}
