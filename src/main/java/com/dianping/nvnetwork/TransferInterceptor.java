/*
 * Adapts an older blocking Interceptor to the Rx interceptor chain. intercept wraps the legacy
 * call in a deferred Observable, which is moved to the io scheduler unless the request is
 * synchronous. The TransferChain handed to the legacy interceptor turns each proceed back into a
 * blocking call that always yields a Response. Failures become a response with status -170.
 */
package com.dianping.nvnetwork;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 兼容以前版本Interceptor
 */
public class TransferInterceptor implements RxInterceptor {

    private Interceptor interceptor;

    public TransferInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public Observable<Response> intercept(final RxChain rxChain) {
        final Interceptor.Chain chain = new TransferChain(rxChain);
        // defer postpones the legacy intercept until subscription, so the subscribeOn below also
        // moves that call onto the io scheduler.
        Observable<Response> responseObserver = Observable.defer(new Func0<Observable<Response>>() {
            @Override
            public Observable<Response> call() {
                return Observable.just(interceptor.intercept(chain));
            }
        });
        if (!rxChain.request().isSync()) {
            responseObserver = responseObserver.subscribeOn(Schedulers.io());
        }
        return responseObserver;
    }

    public class TransferChain implements Interceptor.Chain {
        RxInterceptor.RxChain rxChain;

        public TransferChain(RxInterceptor.RxChain rxChain) {
            this.rxChain = rxChain;
        }

        @Override
        public Request request() {
            return this.rxChain.request();
        }

        @Override
        public Response proceed(Request request) {
            // Blocks the calling thread until the downstream chain emits. An error becomes a -170
            // response carrying the throwable, and a stream that completes empty yields the -170
            // default with a fixed message, which is built on every call.
            Observable<Response> responseObserver = this.rxChain.proceed(request);
            return responseObserver.onErrorReturn(new Func1<Throwable, Response>() {
                @Override
                public Response call(Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    return new Response.Builder().statusCode(-170).error(throwable).build();
                }
            }).toBlocking().firstOrDefault(new Response.Builder().statusCode(-170).error("inner error TransferChain proceed.").build());
        }
    }
}
