package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

/**
 * The arguments of a bridge call, filled from the JSON the page sends.
 */
public interface InitAPIModel {
    void initParamWithJSON(JSONObject obj);
}
