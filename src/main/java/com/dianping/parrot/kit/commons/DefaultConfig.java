/*
 * Collects the function items of every registered bell model, plus those LogisticsCenter supplies,
 * into one flat list. addBaseModels appends in call order, and getAllFunctions rebuilds the result
 * on each call. Items from registered models come first, then items from extra models, each in
 * list order.
 */
package com.dianping.parrot.kit.commons;

import com.dianping.parrot.kit.commons.interfaces.IConfig;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.commons.model.BellModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfig implements IConfig {
    List<BellModel> baseModels = new ArrayList<>();
    List<IFunction> allFunctions;
    @Override
    public void addBaseModels(BellModel baseModel) {
        this.baseModels.add(baseModel);
    }

    @Override
    public List<IFunction> getAllFunctions() {
        // A fresh list is built on every call and also stored in allFunctions, replacing the
        // previous result.
        allFunctions = new ArrayList<>();
        List<BellModel> list = new ArrayList<>();
        list.addAll(baseModels);
        list.addAll(getExtraModels());
        if (list.size() > 0) {
            for(BellModel baseModel : list) {
                if (baseModel.getFunctionItems() != null && baseModel.getFunctionItems().size() > 0) {
                    for(IFunction function : baseModel.getFunctionItems()) {
                        // Functions with a null name are skipped, while duplicates are kept.
                        if (function.getName() != null) {
                            allFunctions.add(function);
                        }
                    }
                } 
            } 
        }
        return allFunctions;
    }

    @Override
    public List<BellModel> getExtraModels() {
        return LogisticsCenter.getExtraBellModels();
    }
}
