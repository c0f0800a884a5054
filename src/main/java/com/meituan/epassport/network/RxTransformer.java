/*
 * Provides RxJava transformers that unwrap BizApiResponse envelopes, letting a successful response
 * continue and turning a failed one into a ServerException error with the server's code and
 * message. handleResult emits only the payload. handleResumeResult keeps the whole response and
 * also copies the captcha token and masked mobile into the exception; BizErrorHelper's captcha
 * retry reads that token back.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxTransformer {

    public static <T> Observable.Transformer<BizApiResponse<T>, T> handleResult() {
        return new Observable.Transformer<BizApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<BizApiResponse<T>> tObservable) {
                return tObservable.flatMap(new Func1<BizApiResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BizApiResponse<T> result) {
                        // flatMap lets one response become either a one-item stream or an error
                        // stream, so a server-side failure reaches onError like a network failure.
                        if (result.isSuccess()) {
                            return createData(result.getData());
                        } else {
                            int code = result.getErrorCode();
                            String msg = result.getErrorMsg("数据加载异常");
                            return Observable.error(new ServerException(code, msg));
                        }
                    }
                });
            }
        };
    }

    public static <T> Observable.Transformer<BizApiResponse<T>, BizApiResponse<T>> handleResumeResult() {
        return new Observable.Transformer<BizApiResponse<T>, BizApiResponse<T>>() {
            @Override
            public Observable<BizApiResponse<T>> call(Observable<BizApiResponse<T>> tObservable) {
                return tObservable.flatMap(new Func1<BizApiResponse<T>, Observable<BizApiResponse<T>>>() {
                    @Override
                    public Observable<BizApiResponse<T>> call(BizApiResponse<T> result) {
                        // The response passes through unchanged, so subscribers can still read
                        // fields besides the data.
                        if (result.isSuccess()) {
                            return createData(result);
                        } else {
                            BizApiResponse.Error error = result.getError();
                            int code = result.getErrorCode();
                            String msg = result.getErrorMsg("数据加载异常");
                            ServerException exception = new ServerException(code, msg);
                            // captchaErrorResume later takes this token from the exception, both
                            // to show the dialog and to resend the request with the entered
                            // captcha.
                            exception.setCaptchaToken(error.getCaptchaToken());
                            exception.setMaskMobile(error.getMaskMobile());
                            return Observable.error(exception);
                        }
                    }
                });
            }
        };
    }

    /**
     * Emits the single value and then completes. A null payload is emitted as null rather than
     * becoming an empty stream, and an exception thrown inside the subscriber's onNext is routed
     * to onError.
     */
    private static <T> Observable<T> createData(final T data) {

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }


}
