/*
 * Adds the "PicassoEmptyAvatar" view holder entry: sent and received messages take the general
 * send and receive item view types and share one holder class named by string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.template.IViewHolder;

import java.util.List;

public class PicassoEmptyAvatar_ViewHolder implements IViewHolder {
    @Override
    public void loadViewHolder(List<ViewHolderModel> viewHolderModels) {
        viewHolderModels.add(ViewHolderModel.build("PicassoEmptyAvatar", ChatViewTypes.SEND_ITEM, ChatViewTypes.RECEIVE_ITEM, "com.dianping.communication.plugins.picasso.PicassoEmptyAvatarViewHolder"));
    }
}
