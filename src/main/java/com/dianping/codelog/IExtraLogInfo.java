package com.dianping.codelog;

import org.json.JSONObject;

/** What the app adds to each uploaded code log. */
public interface IExtraLogInfo {
    String getUnionId();

    JSONObject getExtraInfo();

    String getAppId();
}
