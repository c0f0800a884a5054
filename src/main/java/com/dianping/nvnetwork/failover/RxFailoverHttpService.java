package com.dianping.nvnetwork.failover;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.RxHttpService;
import com.dianping.nvnetwork.tunnel2.RxForkTunnelService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Tries the tunnel first and sends the request over HTTP when the tunnel fails.
 */
public class RxFailoverHttpService implements RxHttpService {
    private final RxHttpService http;
    private final RxForkTunnelService tunnel;

    public RxFailoverHttpService(RxHttpService http, RxForkTunnelService tunnel) {
        this.http = http;
        this.tunnel = tunnel;
    }

    @Override
    public Observable<Response> exec(final Request request) {
        if (tunnel == null) {
            return http.exec(request);
        }
        return tunnel.exec(request).onErrorResumeNext(new Func1<Throwable, Observable<Response>>() {
            @Override
            public Observable<Response> call(Throwable throwable) {
                return http.exec(request);
            }
        });
    }
}
