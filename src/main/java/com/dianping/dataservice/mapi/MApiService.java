package com.dianping.dataservice.mapi;

import com.dianping.dataservice.RequestHandler;

public interface MApiService {
    void exec(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler);

    MApiResponse execSync(MApiRequest req);

    void abort(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning);
}
