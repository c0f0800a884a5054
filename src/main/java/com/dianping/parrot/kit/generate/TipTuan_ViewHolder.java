/*
 * Adds the "TipTuan" view holder entry, passing TIP_TUAN_ITEM as both the send and receive view
 * type and naming its holder class by string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class TipTuan_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("TipTuan", ChatViewTypes.TIP_TUAN_ITEM, ChatViewTypes.TIP_TUAN_ITEM, "com.dianping.communication.plugins.tip.SendTuanUnitViewHolder"));
    }
}
