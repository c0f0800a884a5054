package com.dianping.nvnetwork;

import com.dianping.nvnetwork.http.HttpService;

/**
 * Extends HttpService with a blocking execSync and an abort for a given Request.
 */
public interface RequestExecutor extends HttpService {
    NetworkResponse execSync(Request request);

    void abort(Request request);

}
