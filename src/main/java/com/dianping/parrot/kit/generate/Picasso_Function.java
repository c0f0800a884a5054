/*
 * Appends the "Picasso" function entry, naming its implementation by a fully qualified class name
 * string rather than a class reference.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

public class Picasso_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("Picasso", "com.dianping.communication.plugins.picasso.PicassoFunction"));
    }
}
