/*
 * Appends one view holder entry keyed "Case", using the general send and receive item view types
 * and naming the holder class by a fully qualified string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class Case_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("Case", ChatViewTypes.SEND_ITEM, ChatViewTypes.RECEIVE_ITEM, "com.dianping.communication.plugins.cases.CaseItemInChatViewHolder"));
    }
}
