package com.meituan.ssologin.retrofit;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * Turns a failed request into a ResponseException whose message the screens can show.
 */
public class NetExceptionHandler {

    public static class ResponseException extends Exception {
        private final String customMessage;

        public ResponseException(Throwable cause, String customMessage) {
            super(cause);
            this.customMessage = customMessage;
        }

        public String getCustomMessage() {
            return customMessage;
        }
    }

    public static class HttpResponseFunc<T> implements Function<Throwable, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(Throwable throwable) {
            return Observable.error(handleException(throwable));
        }
    }

    public static ResponseException handleException(Throwable e) {
        if (e instanceof HttpException) {
            return new ResponseException(e, "网络错误(" + ((HttpException) e).code() + ")，请重试");
        }
        if (e instanceof IOException) {
            return new ResponseException(e, "网络连接失败，请检查网络后重试");
        }
        return new ResponseException(e, "可能遇到了未知的错误，请重试");
    }
}
