/*
 * Single-method callback that is handed a configuration as an org.json JSONObject.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import org.json.JSONObject;

/**
 * 配置的接收
 */
public interface JsonConfigListener 
{
    void onConfigReceived(JSONObject config);
}
