/*
 * Rx helpers for request setup, throttling, background work and input fields: attaching a
 * fingerprint and uuid to a request, letting one source item through per interval tick, wrapping a
 * synchronous call, toggling and wiring a clear button, and a 60-second countdown. The helpers
 * that subscribe themselves return nothing, so callers get no handle to cancel those
 * subscriptions.
 */
package com.meituan.epassport.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AsyncFetchParam;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

public class ObservableUtil {

    /**
     * Waits until both the fingerprint and uuid observables have emitted, calls nextFunc with the
     * latest pair and merges the Observable it returns; each later emission of either value calls
     * nextFunc again and merges that result as well.
     */
    public static <R> Observable<R> appendParams(Func2<String, String, Observable<R>> nextFunc) {
        Observable<String> ofp = AsyncFetchParam.getInstance().fingerPrintRequestObservable();
        Observable<String> uuid = AsyncFetchParam.getInstance().uuidRequestObservable();

        return Observable.combineLatest(ofp, uuid, nextFunc).flatMap(new Func1<Observable<R>, Observable<R>>() {
            @Override
            public Observable<R> call(Observable<R> next) {
                return next;
            }
        });
    }

    /**
     * Lets through only the first source item after each emission of interval. Example: items a
     * and b before any tick pass as a only (count 0); after the first tick, the next item c passes
     * (count 1).
     */
    public static <T, R> Observable<T> onceInInterval(Observable<T> source, Observable<R> interval) {
        Observable<Integer> intervalCount = interval
                .map(new Func1<R, Integer>() {
                    @Override
                    public Integer call(R r) {
                        return 1;
                    }
                }).scan(new Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer call(Integer count, Integer cur) {
                        return count + 1;
                    }
                })
                .startWith(0);

        return source.withLatestFrom(intervalCount, new Func2<T, Integer, Pair<T, Integer>>() {
                    @Override
                    public Pair<T, Integer> call(T f, Integer s) {
                        return new Pair<>(f, s);
                    }
                })
                .distinctUntilChanged(new Func1<Pair<T, Integer>, Object>() {
                    @Override
                    public Object call(Pair<T, Integer> p) {
                        return p.second; // distinct by interval count
                    }
                })
                .map(new Func1<Pair<T, Integer>, T>() {
                    @Override
                    public T call(Pair<T, Integer> p) {
                        return p.first;
                    }
                });
    }

    /**
     * Calls function on whatever thread subscribes, since no scheduler is applied here, then emits
     * its result and completes; any Throwable becomes onError. Nothing runs if the subscriber has
     * already unsubscribed.
     */
    public static <T> Observable<T> async(final Func0<T> function) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        subscriber.onNext(function.call());
                        subscriber.onCompleted();

                    } catch (Throwable t) {
                        subscriber.onError(t);
                    }
                }
            }
        });
    }

    /**
     * Shows clearBtn only while the text is non-empty and the field is focused, otherwise GONE;
     * nothing is set until both observables have emitted once. The first Boolean in the combiner
     * is true when the text is non-empty.
     */
    public static void handleClearBtn(
            final View clearBtn,
            Observable<CharSequence> editTextObservable,
            Observable<Boolean> editTextFocusObservable) {
        Observable.combineLatest(editTextObservable.map(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence sequence) {
                return !TextUtils.isEmpty(sequence);
            }
        }), editTextFocusObservable, new Func2<Boolean, Boolean, Integer>() {
            @Override
            public Integer call(Boolean isEditTextEmpty, Boolean isEditTextFocus) {
                return (isEditTextEmpty && isEditTextFocus) ? View.VISIBLE : View.GONE;
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer visibility) {
                clearBtn.setVisibility(visibility);
            }
        });
    }

    /**
     * Each click on clearView empties editText.
     */
    public static void handleClearBtnClick(View clearView, final EditText editText) {
        RxView.clicks(clearView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                editText.setText("");
            }
        });
    }

    public interface CountDownListener {
        void onStart();

        void onBeating(Integer leftMills);
    }

    /**
     * Same timing as CountDownHandler: after 2 seconds, 60 down to 0, one per second, on the UI
     * scheduler. Each call starts its own countdown, and nothing here stops one once started.
     */
    public static void rxCountDown(final BaseSchedulerProvider baseSchedulerProvider,
                                   @NonNull final CountDownListener countDownListener) {
        countDownListener.onStart();

        Observable.interval(2, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long t) {
                        return (int) (60 - t);
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer tickTime) {
                        return tickTime == 0;
                    }
                })
                .onBackpressureDrop()
                .observeOn(baseSchedulerProvider.ui())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer leftMills) {
                        countDownListener.onBeating(leftMills);
                    }
                });
    }
}
