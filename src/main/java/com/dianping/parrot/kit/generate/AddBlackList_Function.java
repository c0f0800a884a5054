/*
 * Registers one function entry by appending to the caller's list a model that pairs the key
 * "AddBlackList" with its implementing class's fully qualified name.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class AddBlackList_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("AddBlackList", "com.dianping.communication.plugins.blacklist.AddBlackListFunctionItem"));
    }
}
