/*
 * Adds the "Knowledge" view holder entry to the caller's list; sent and received messages get
 * different view types but share the one holder class named here.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class Knowledge_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("Knowledge", ChatViewTypes.SEND_ITEM, ChatViewTypes.RECEIVE_ITEM, "com.dianping.communication.plugins.knowledge.KnowledgeViewHolder"));
    }
}
