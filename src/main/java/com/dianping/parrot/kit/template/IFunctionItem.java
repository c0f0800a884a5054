package com.dianping.parrot.kit.template;

import com.dianping.parrot.annotation.model.FunctionItemModel;

import java.util.List;

/**
 * A generated class that adds its plug-in's function item model to the list.
 */
public interface IFunctionItem {
    void loadFunction(List<FunctionItemModel> functionItemModels);
}
