package com.meituan.ssologin.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.meituan.ssologin.utils.CommonUtils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * A null view is ignored. Without delay the view is hidden at once on the calling thread. With
     * delay it is hidden 500 ms later on the main thread, and any exception is logged.
     */
    private static void hideProgress(final IBaseView mBaseView, boolean delay) {
        if (mBaseView == null) {
            return;
        }
        if (!delay) {
            mBaseView.hideProgress();
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mBaseView.hideProgress();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, 500);
    }

    /**
     * Same chain as the overload taking a view, but every consumer is empty, so no progress UI is
     * touched.
     */
    public final static <T> ObservableTransformer singleModeThread() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.r(new NetExceptionHandler.HttpResponseFunc())
                        .s(1L)
                        .z(Schedulers.io())
                        .D(Schedulers.io())
                        .p(AndroidSchedulers.mainThread())
                        .i(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                            }
                        })
                        .p(AndroidSchedulers.mainThread())
                        .f(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        })
                        .p(AndroidSchedulers.mainThread())
                        .h(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        })
                        .p(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 子线程请求网络，完成后刷新view
     *
     * @param iBaseView 订阅时弹出进度框，出错或返回数据后收起
     */
    public final static <T> ObservableTransformer singleModeThread(final IBaseView iBaseView) {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Schedulers.io() and the main thread sit in the positions where the five-argument
                // overload uses its scheduler arguments.
                return upstream.r(new NetExceptionHandler.HttpResponseFunc())
                        .s(1L)
                        .z(Schedulers.io())
                        .D(Schedulers.io())
                        .p(AndroidSchedulers.mainThread())
                        .i(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // Progress is shown from the Disposable consumer. Both the
                                // Throwable consumer and the value consumer hide it with the 500
                                // ms delay.
                                if (iBaseView != null) iBaseView.showProgress();
                            }
                        })
                        .p(AndroidSchedulers.mainThread())
                        .f(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideProgress(iBaseView, true);
                            }
                        })
                        .p(AndroidSchedulers.mainThread())
                        .h(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                hideProgress(iBaseView, true);
                            }
                        })
                        .p(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * Same chain as the overloads above, but with caller-chosen schedulers. Passing
     * isDelayHideProgress as false hides progress immediately, on whichever thread runs the
     * consumer.
     */
    public final static <T> ObservableTransformer singleModeThread(final Scheduler subscribeOnScheduler,
                                                                  final Scheduler unsubscribeOnScheduler,
                                                                  final Scheduler observeOnScheduler,
                                                                  final IBaseView iBaseView,
                                                                  final boolean isDelayHideProgress) {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.r(new NetExceptionHandler.HttpResponseFunc())
                        .s(1L)
                        .z(subscribeOnScheduler)
                        .D(unsubscribeOnScheduler)
                        .p(observeOnScheduler)
                        .i(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (iBaseView != null) iBaseView.showProgress();
                            }
                        })
                        .p(observeOnScheduler)
                        .f(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideProgress(iBaseView, isDelayHideProgress);
                            }
                        })
                        .p(observeOnScheduler)
                        .h(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                hideProgress(iBaseView, isDelayHideProgress);
                            }
                        })
                        .p(observeOnScheduler);
            }
        };
    }
}
