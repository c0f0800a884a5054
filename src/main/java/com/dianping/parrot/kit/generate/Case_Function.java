/*
 * Appends one function entry keyed "Case"; the implementing class is named only by string, so
 * renaming that class needs this literal changed too.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class Case_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("Case", "com.dianping.communication.plugins.cases.CaseFuntionItem"));
    }
}
