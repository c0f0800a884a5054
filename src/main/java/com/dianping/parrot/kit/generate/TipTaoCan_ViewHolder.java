/*
 * Adds the "TipTaoCan" view holder entry, passing TIP_TAOCAN_ITEM as both the send and receive
 * view type and naming its holder class by string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class TipTaoCan_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("TipTaoCan", ChatViewTypes.TIP_TAOCAN_ITEM, ChatViewTypes.TIP_TAOCAN_ITEM, "com.dianping.communication.plugins.tip.SendTaoCanUnitViewHolder"));
    }
}
