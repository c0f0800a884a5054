/*
 * Appends one function entry keyed "Tuan", naming its implementing class by a fully qualified
 * string the compiler does not check.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class Tuan_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("Tuan", "com.dianping.communication.plugins.tuan.TuanFuntionItem"));
    }
}
