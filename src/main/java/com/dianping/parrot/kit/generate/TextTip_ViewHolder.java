/*
 * Adds the "TextTip" view holder entry with TIP_TEXT_ITEM for both directions, the same view type
 * NotificationTip_ViewHolder uses with a different holder class.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class TextTip_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("TextTip", ChatViewTypes.TIP_TEXT_ITEM, ChatViewTypes.TIP_TEXT_ITEM, "com.dianping.communication.plugins.tip.TipTextViewHolder"));
    }
}
