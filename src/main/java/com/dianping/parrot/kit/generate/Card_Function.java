/*
 * Appends one function entry to the caller's list, keyed "Card" and naming its implementing class
 * by a string the compiler does not check.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class Card_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("Card", "com.dianping.communication.plugins.card.CardFunctionItem"));
    }
}
