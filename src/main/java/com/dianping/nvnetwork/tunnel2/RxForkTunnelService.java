package com.dianping.nvnetwork.tunnel2;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.RxHttpService;

import java.io.IOException;

import rx.Observable;

/**
 * The long-lived tunnel to the gateway. No tunnel server can be reached here, so it stays closed
 * (status -1) and each request fails, which makes the failover service send it over HTTP.
 */
public class RxForkTunnelService implements RxHttpService {
    public RxForkTunnelService(Context context) {
    }

    public int tunnelStatus() {
        return -1;
    }

    @Override
    public Observable<Response> exec(Request request) {
        return Observable.error(new IOException("tunnel not connected"));
    }
}
