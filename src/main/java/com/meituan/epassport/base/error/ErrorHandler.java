/*
 * Turns any Throwable into an ErrorDisplayException that carries a localized message for the user.
 * handle tries the network, parse, null-pointer and server-error builders in that order and
 * returns the first non-null result. If none matches, it falls back to the unknown-error message.
 * Each result keeps the throwable's stack trace as text from getStackTrace. The holder class
 * creates the shared instance lazily on the first getInstance call, and that instance reads the
 * SDK context once for the connectivity check.
 */
package com.meituan.epassport.base.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.support.annotation.MainThread;

import com.google.gson.JsonParseException;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ErrorHandler {

    private Context context;
    private static String emptyStackTrace = "";

    private static class SingletonHolder {
        static ErrorHandler INSTANCE = new ErrorHandler();
    }

    /**
     * The context is read only once, here; if it is null, isNetworkConnected reports no network on
     * every call.
     */
    public ErrorHandler() {
        this.context = EPassportSdkManager.getContext();
    }

    public static ErrorHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @MainThread
    public ErrorDisplayException handle(final Throwable error) {
        // The order matters: without an active connection, an error not matched by a specific
        // network type, such as a ServerException or a parse error, is reported as no network.
        ErrorDisplayException handledException = createNetworkError(error);
        if (handledException != null) {
            return handledException;
        }

        handledException = createParseError(error);
        if (handledException != null) {
            return handledException;
        }

        handledException = createNullPointerError(error);
        if (handledException != null) {
            return handledException;
        }

        handledException = createApiError(error);
        if (handledException != null) {
            return handledException;
        }

        handledException = createUnknownError(error);
        return handledException;
    }

    private ErrorDisplayException createApiError(final Throwable error) {
        if (error instanceof ServerException) {
            final ServerException apiException = (ServerException) error;
            // A server error without a message keeps its stack trace but no user text, so
            // isCustomMessage reports false.
            if (apiException.getErrorMessage() == null) {
                return new ErrorDisplayException(error);
            } else {
                return new ErrorDisplayException(error, apiException.getErrorMessage());
            }
        }
        return null;
    }

    private ErrorDisplayException createParseError(final Throwable error) {
        // JSON, Gson and Android parse failures all share one message.
        if (error instanceof JsonParseException || error instanceof JSONException
                || error instanceof ParseException) {
            return new ErrorDisplayException(error,
                    ResourceUtils.getString(StringRes2.error_parse
                    ));
        }
        return null;
    }

    private ErrorDisplayException createNetworkError(final Throwable error) {
        if (error instanceof HttpException) {
            return new ErrorDisplayException(error, ResourceUtils.getString(StringRes2.error_retrofit
                    ));
        }
        if (error instanceof SSLException) {
            return new ErrorDisplayException(error,
                    ResourceUtils.getString(StringRes2.error_ssl
                    ));
        }
        if (error instanceof SocketException || error instanceof UnknownHostException) {
            return new ErrorDisplayException(error, ResourceUtils.getString(StringRes2.error_network_connection
            ));
        }
        if (error instanceof SocketTimeoutException
                || error instanceof ConnectTimeoutException) {
            return new ErrorDisplayException(error, ResourceUtils.getString(StringRes2.error_timeout
            ));
        }

        // Catch-all for unmatched types: passing null gives the exception the empty stack trace
        // from getStackTrace.
        if (!isNetworkConnected(this.context)) {
            return new ErrorDisplayException(null,
                    ResourceUtils.getString(StringRes2.error_no_network));
        }
        return null;
    }


    private ErrorDisplayException createNullPointerError(final Throwable throwable) {
        if (throwable instanceof NullPointerException) {
            return new ErrorDisplayException(throwable,
                    ResourceUtils.getString(StringRes2.error_null_pointer));
        }
        return null;
    }

    private ErrorDisplayException createUnknownError(final Throwable error) {
        return new ErrorDisplayException(error,
                ResourceUtils.getString(StringRes2.error_unknown));
    }


    public static String getStackTrace(final Throwable throwable) {
        if (throwable == null) {
            return emptyStackTrace;
        }

        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace writes the full trace, including the cause chain, into the StringWriter,
        // and that text is returned.
        throwable.printStackTrace(printWriter);

        return writer.toString();
    }

    /**
     * 判断是否有网络
     */
    private boolean isNetworkConnected(Context context) {
        // A missing context, a missing service or no active network all count as disconnected.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
