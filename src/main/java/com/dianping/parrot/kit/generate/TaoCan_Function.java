/*
 * Appends one function entry keyed "TaoCan"; the implementing class is referred to only by its
 * fully qualified name string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class TaoCan_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("TaoCan", "com.dianping.communication.plugins.taocan.TaoCanFuntionItem"));
    }
}
