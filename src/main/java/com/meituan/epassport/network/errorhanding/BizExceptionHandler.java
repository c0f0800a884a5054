/*
 * Maps any throwable from the request pipeline to a BizApiException holding a numeric code and a
 * user-facing message, checked in order. HTTP status errors give 1003 and a ServerException keeps
 * the server's own code. JSON or parse failures give 1001, connection failures 1002, timeouts
 * 1004, TLS handshake failures 1005, and anything else 1000. RxSubscriber.onError is the caller
 * that passes the result on to onFailure.
 */
package com.meituan.epassport.network.errorhanding;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class BizExceptionHandler {


    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;

    public static BizApiException handleException(Throwable e) {
        BizApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new BizApiException(e, 1003);
            // Every status lands in the default branch, so all HTTP errors share one message
            // whatever their code.
            switch (httpException.code()) {
                default:
                    ex.setShowMessage("服务器异常，请稍后重试");
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // The server's own code becomes the BizApiException code here, so callers can branch
            // on values such as 1006 or 2015 directly.
            ex = new BizApiException(resultException, resultException.getErrorCode());
            if (resultException.code == 1006 || resultException.code == 1007 || resultException.code == 2015) {
                ex.setShowMessage("请拨打商服电话");
            } else {
                ex.setShowMessage(resultException.getErrorMsg());//服务器异常
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new BizApiException(e, 1001);
            ex.setShowMessage("数据解析错误");
            return ex;

        } else if (e instanceof ConnectException
                || e instanceof SocketException
                || e instanceof UnknownHostException) {
            ex = new BizApiException(e, 1002);
            ex.setShowMessage("网络连接失败，请检查设置");
            return ex;
        } else if (e instanceof SocketTimeoutException) {
            ex = new BizApiException(e, 1004);
            ex.setShowMessage("网络请求超时，请稍后重试");
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new BizApiException(e, 1005);
            ex.setShowMessage("网络连接失败，请检查系统日期、时间是否正确");
            return ex;
        } else {
            ex = new BizApiException(e, 1000);
            ex.setShowMessage("系统内部出现未知错误");
            return ex;
        }
    }


}
