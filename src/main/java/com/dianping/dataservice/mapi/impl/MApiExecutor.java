/*
 * Runs network requests through an injected network service, either directly (async or sync) or,
 * for a scheduler other than the main thread, as an Rx observable whose result is delivered on
 * that scheduler. Scheduled requests are tracked in a static map keyed by request id and shared by
 * all instances. The map lets abort cancel a running subscription, and it lets the class-wide
 * progress pipeline find each request's listener and scheduler. An entry leaves the map on its
 * first result, its error, or an abort.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.dataservice.mapi.utils.SchedulerUtils;
import com.dianping.nvnetwork.FullRequestHandler;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RequestHandler;
import com.dianping.nvnetwork.cache.CacheLayer;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.util.RxEventBus;
import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MApiExecutor {

    private final NVDefaultNetworkService networkService;

    /**
     * Shared by every executor instance: one entry per scheduled request id still in flight, so
     * two executors cannot run scheduled requests with the same id at once.
     */
    private static final ConcurrentHashMap<String, RequestSubscriber> subscribers = new ConcurrentHashMap<>();
    /**
     * Progress events move onto this dedicated executor before their subscriber lookup.
     */
    private static final Scheduler progressScheduler = Schedulers.from(ThreadManager.newExecutor("mapi-progress-dispatcher"));
    /**
     * Scheduled requests are subscribed on this executor, so the network call runs off the
     * caller's result scheduler.
     */
    private static final Scheduler execScheduler = Schedulers.from(ThreadManager.newExecutor("mapi-sdk-exec-thread"));

    public MApiExecutor(NVDefaultNetworkService networkService) {
        super();
        this.networkService = networkService;
    }

    static {
        // Subscribes once, at class load, to all progress events on the event bus. An event whose
        // request is not in the map becomes an empty dispatch, whose notifyProgress does nothing,
        // so the stream stays uniform. Each resolved dispatch is observed on its request's own
        // scheduler.
        RxEventBus
                .getInstance()
                .observe(RxDefaultHttpService.ProgressEvent.class)
                .Q()
                .g0(Schedulers.e())
                .M(progressScheduler)
                .w(new Func1<RxDefaultHttpService.ProgressEvent, Observable<ProgressDispatch>>() {
                    @Override
                    public Observable<ProgressDispatch> call(final RxDefaultHttpService.ProgressEvent progress) {
                        // The lookup succeeds only for requests started through execOnScheduler
                        // that have not yet finished or been aborted; requests run through
                        // execAsync never appear here.
                        RequestSubscriber requestSubscriber = subscribers.get(progress.requestId());
                        // without a full handler and a scheduler an empty dispatch is emitted
                        if (requestSubscriber == null || !(requestSubscriber.listener instanceof FullRequestHandler) || requestSubscriber.scheduler == null) {
                            return Observable.just(new ProgressDispatch(null, null, 0, 0));
                        }
                        return Observable
                                .just(
                                        new ProgressDispatch((FullRequestHandler) requestSubscriber.listener, requestSubscriber.request, progress.total(), progress
                                                .current()))
                                .M(requestSubscriber.scheduler);
                    }
                }).b0(new Subscriber<ProgressDispatch>() {

                    @Override
                    public void onNext(ProgressDispatch progress) {
                        try {
                            // A throwing progress handler is logged here rather than propagated
                            // out of onNext.
                            progress.notifyProgress();
                        } catch (Throwable e) {
                            MapiLogger.logError("failed.handle.request.progress", "Handle request progress error.", e, true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // ignored
                    }

                    @Override
                    public void onError(Throwable e) {
                        // By the Rx contract an error ends this class-wide stream, after which no
                        // further progress is dispatched for any request; it is only logged.
                        MapiLogger.logError("failed.handle.request.progress", "Handle request progress error.", e, true);
                    }
                });
    }

    /**
     * Aborts at the network layer first, then drops any scheduled entry. Unsubscribing both the
     * subscriber and its subscription stops further delivery, and nulling the listener makes a
     * late onError skip its callback. A null request is still passed to the service before being
     * ignored here.
     */
    void abort(Request request) {
        networkService.abort(request);

        if (request != null) {
            try {
                RequestSubscriber subscriber = subscribers.remove(request.requestId());
                if (subscriber != null) {
                    subscriber.unsubscribe();
                    if (subscriber.subscription != null) {
                        subscriber.subscription.unsubscribe();
                    }
                    subscriber.listener = null;
                }
            } catch (Throwable e) {
                MapiLogger.logError("failed.abort.request", "Failed abort request: " + request.description(), e, true);
            }
        }
    }

    CacheLayer getCache() {
        return networkService.cacheService();
    }

    // async request
    void execAsync(Request request, RequestHandler listener) {
        // On this path the listener goes straight to the service and no map entry is made, so
        // abort reaches only the network layer and progress events for it resolve to empty
        // dispatches.
        if (MApiConfig.getInstance().isLogEnabled()) {
            MapiLogger.logRequestStart("Exec", request);
        }
        networkService.exec(request, listener);
    }

    NetworkResponse execSync(Request request) {
        // Returns the service's response directly, with no listener and no map entry involved.
        if (MApiConfig.getInstance().isLogEnabled()) {
            MapiLogger.logRequestStart("SyncExec", request);
        }
        return networkService.execSync(request);
    }

    /**
     * execute the request on a given scheduler.<br>
     * the result will be returned to the scheduler.
     *
     * @param request the input request
     * @param listener the result receiver
     * @param scheduler the result receiver scheduler, specify to {@link AndroidSchedulers#mainThread()} for the main
     *            thread callback.
     */
    void execOnScheduler(final Request request, final RequestHandler listener, Scheduler scheduler) {
        // The scheduler is compared by identity with mainThread(); that scheduler and null both
        // fall back to execAsync, which skips the duplicate check and progress routing below.
        if (scheduler == AndroidSchedulers.mainThread() || scheduler == null) {
            // main thread or no scheduler: plain asynchronous execution
            execAsync(request, listener);
            return;
        }

        // we only allow one request for a instance.
        if (subscribers.containsKey(request.requestId())) {
            // A second call whose id is already tracked is dropped after a warning, and its
            // listener gets no callback at all.
            MapiLogger.logWarning("cannot exec duplicate request (same instance)", true);
            return;
        }

        if (MApiConfig.getInstance().isLogEnabled()) {
            MapiLogger.logRequestStart("SchedulerExec", request);
        }

        // Only full handlers get onRequestStart, and it is posted to the result scheduler rather
        // than called on the current thread.
        if (listener instanceof FullRequestHandler) {
            SchedulerUtils.post(scheduler, new Runnable() {
                @Override
                public void run() {
                    ((FullRequestHandler) listener).onRequestStart(request);
                }
            });
        }

        // Execute Request
        Observable<NetworkResponse> observable = this.networkService.exec(request);

        RequestSubscriber subscriber = new RequestSubscriber(request, listener, scheduler);

        // Registered before subscribing, so an early result or an abort finds the map entry.
        subscribers.put(request.requestId(), subscriber);

        // Work is subscribed on execScheduler and results are observed on the caller's scheduler;
        // the returned subscription is kept so abort can cancel it.
        subscriber.subscription = observable
                .g0(execScheduler)
                .M(scheduler)
                .b0(subscriber);
    }

    /**
     * Delivers one network result to its listener and removes its own map entry on the first
     * onNext or onError, so later lookups for the same id find nothing.
     */
    private static class RequestSubscriber extends Subscriber<NetworkResponse> {

        /**
         * Not final because abort sets it to null to cut off callbacks.
         */
        private RequestHandler listener;
        private final Request request;
        private final Scheduler scheduler;
        private Subscription subscription;

        public RequestSubscriber(Request request, RequestHandler listener, Scheduler scheduler) {
            this.listener = listener;
            this.request = request;
            this.scheduler = scheduler;
        }

        @Override
        public void onCompleted() {
            // ignored
        }

        @Override
        public void onError(Throwable e) {
            // Removing the entry before the callback lets a new request with the same id be
            // scheduled even while this listener runs.
            subscribers.remove(this.request.requestId());

            // Must handle callback.
            NetworkResponse response = new NetworkResponse.NetworkResponseBuilder().statusCode(-170).attachment(e).build();

            // Read once into a local, because abort may null the field from another thread between
            // the check and the call.
            RequestHandler currentListener = listener;
            if (currentListener != null) {
                currentListener.onRequestFailed(request, response);
            }

            MapiLogger.logError("mapi.met.inner.error", "Met inner error: " + request.description(), e, true);
        }

        @Override
        public void onNext(NetworkResponse t) {
            // clear
            subscribers.remove(this.request.requestId());

            try {
                // isSuccess selects finish or failed; an exception from either callback is logged,
                // not rethrown into the Rx chain.
                if (t.isSuccess()) {
                    listener.onRequestFinish(request, t);
                } else {
                    listener.onRequestFailed(request, t);
                }
            } catch (Exception e) {
                MapiLogger.logError("mapi.handle.req.finish.error", "Handle request callback failed: " + request.description(), e, true);
            }
        }
    }

    /**
     * Carries one progress update. With a null listener or request (the empty dispatch),
     * notifyProgress does nothing. The constructor takes total before current, while
     * onRequestProgress receives current before total.
     */
    private static class ProgressDispatch {
        FullRequestHandler listener;
        Request request;
        int total;
        int current;

        private ProgressDispatch(FullRequestHandler listener, Request request, int total, int current) {
            this.listener = listener;
            this.request = request;
            this.total = total;
            this.current = current;
        }

        private void notifyProgress() {
            if (listener != null && request != null) {
                listener.onRequestProgress(request, current, total);
            }
        }
    }
}
