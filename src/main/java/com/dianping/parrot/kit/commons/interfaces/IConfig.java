package com.dianping.parrot.kit.commons.interfaces;

import com.dianping.parrot.kit.commons.model.BellModel;

import java.util.List;

/**
 * The installed message models and the functions they bring.
 */
public interface IConfig {
    void addBaseModels(BellModel baseModel);

    List<IFunction> getAllFunctions();

    List<BellModel> getExtraModels();
}
