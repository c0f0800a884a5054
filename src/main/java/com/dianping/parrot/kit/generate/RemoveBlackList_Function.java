/*
 * Appends the "RemoveBlackList" function entry; its class name string lies in the same package as
 * the one AddBlackList_Function names.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class RemoveBlackList_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("RemoveBlackList", "com.dianping.communication.plugins.blacklist.RemoveBlackListFunctionItem"));
    }
}
