/*
 * Appends the "Subscription" function entry to the caller's list, pairing that key with its
 * implementing class's fully qualified name as a string.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class Subscription_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("Subscription", "com.dianping.communication.plugins.subscription.SubscriptionFunctionItem"));
    }
}
