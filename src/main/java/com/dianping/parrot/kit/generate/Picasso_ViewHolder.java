/*
 * Appends one view holder entry keyed "Picasso", pairing the general send and receive item view
 * types with the holder class's fully qualified name.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class Picasso_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("Picasso", ChatViewTypes.SEND_ITEM, ChatViewTypes.RECEIVE_ITEM, "com.dianping.communication.plugins.picasso.PicassoViewHolder"));
    }
}
