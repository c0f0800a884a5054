/*
 * Supplies Rx transformers that run a network Observable on one scheduler and deliver its results
 * on another, send errors through NetExceptionHandler.HttpResponseFunc and retry once. The
 * overload that takes a view shows its progress indicator on subscribe and hides it through
 * hideProgress after each item or an error, 500 ms later. The five-argument overload lets the
 * caller choose the schedulers and whether the hide is delayed. The no-argument overload builds
 * the same chain with empty callbacks.
 */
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
     * A null view is ignored. Without delay the view is hidden on the calling thread; otherwise
     * the hide is posted to the main looper 500 ms later, and an exception the view throws then is
     * logged instead of escaping the looper.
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
     * Same chain as the view overload but with every side-effect callback empty, so it only sets
     * the threads, the error mapping and the single retry.
     */
    public final static <T> ObservableTransformer singleModeThread() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Errors go to HttpResponseFunc first; retry(1) then resubscribes the whole source
                // once more if an error still comes out of it.
                return upstream.onErrorResumeNext(new NetExceptionHandler.HttpResponseFunc())
                        .retry(1L)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 子线程请求网络，完成后刷新view
     *
     * @param iBaseView 订阅时弹出进度框，出错或返回数据后收起
     */
    public final static <T> ObservableTransformer singleModeThread(final IBaseView iBaseView) {
        // subscribeOn moves the request onto the io pool, and each observeOn hands the later
        // callbacks to the main thread, so the hide callbacks and the downstream observer run
        // there.
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Schedulers.io() and the main thread sit in the positions where the five-argument
                // overload uses its scheduler arguments.
                return upstream.onErrorResumeNext(new NetExceptionHandler.HttpResponseFunc())
                        .retry(1L)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // Runs once when the subscriber subscribes; retry resubscribes
                                // only upstream of this point, so a retry does not show the
                                // indicator again.
                                if (iBaseView != null) iBaseView.showProgress();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // In this overload the hide is always posted 500 ms later.
                                hideProgress(iBaseView, true);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Called for every item, so each emitted value schedules its own
                                // delayed hide.
                                hideProgress(iBaseView, true);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * Generalizes the view overload: the three schedulers take the place of io and the main
     * thread, and isDelayHideProgress chooses between an immediate hide and the 500 ms posted
     * hide.
     */
    public final static <T> ObservableTransformer singleModeThread(final Scheduler subscribeOnScheduler,
                                                                  final Scheduler unsubscribeOnScheduler,
                                                                  final Scheduler observeOnScheduler,
                                                                  final IBaseView iBaseView,
                                                                  final boolean isDelayHideProgress) {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.onErrorResumeNext(new NetExceptionHandler.HttpResponseFunc())
                        .retry(1L)
                        .subscribeOn(subscribeOnScheduler)
                        .unsubscribeOn(unsubscribeOnScheduler)
                        .observeOn(observeOnScheduler)
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (iBaseView != null) iBaseView.showProgress();
                            }
                        })
                        .observeOn(observeOnScheduler)
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // With isDelayHideProgress false, the view is hidden directly on
                                // the observeOnScheduler thread.
                                hideProgress(iBaseView, isDelayHideProgress);
                            }
                        })
                        .observeOn(observeOnScheduler)
                        .doOnNext(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                hideProgress(iBaseView, isDelayHideProgress);
                            }
                        })
                        .observeOn(observeOnScheduler);
            }
        };
    }
}
