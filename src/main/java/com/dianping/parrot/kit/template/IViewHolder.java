package com.dianping.parrot.kit.template;

import com.dianping.parrot.annotation.model.ViewHolderModel;

import java.util.List;

/**
 * A generated class that adds its plug-in's view holder model to the list.
 */
public interface IViewHolder {
    void loadViewHolder(List<ViewHolderModel> viewHolderModels);
}
