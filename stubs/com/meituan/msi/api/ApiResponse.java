// Stand-in for the MSI SDK's ApiResponse: the JSON answer of a call, {"name", "code", "msg",
// "data"}, code 0 on success.
package com.meituan.msi.api;

import com.google.gson.Gson;
import com.meituan.msi.log.MsiLogger;

public class ApiResponse {
    public static final int SUCCESS = 0;
    public static final int API_EXCEPTION = 500;
    public static final int API_NOT_FOUND = 404;

    public enum ResultType {
        returnValue,
        callbackValue
    }

    private static final Gson GSON = new Gson();

    private final String name;
    private final int code;
    private final String msg;
    private final Object data;
    private final transient ResultType resultType;

    private ApiResponse(ApiRequest request, int code, String msg, Object data, ResultType resultType) {
        this.name = request == null ? null : request.getName();
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.resultType = resultType;
    }

    public static ApiResponse success(ApiRequest request, Object data) {
        return new ApiResponse(request, SUCCESS, "", data, ResultType.callbackValue);
    }

    public static ApiResponse negativeResponse(ApiRequest request, int code, String msg, ResultType resultType) {
        return new ApiResponse(request, code, msg, null, resultType);
    }

    public static ApiResponse negativeResponse(ApiRequest request, Exception e, ResultType resultType) {
        return negativeResponse(request, API_EXCEPTION, e.getMessage(), resultType);
    }

    /** A failed call answered in place is logged as well as returned. */
    public static void notifyNegativeResultSync(ApiResponse response) {
        MsiLogger.error("MSI api " + response.name + " failed: " + response.code + " " + response.msg);
    }

    public int getCode() {
        return code;
    }

    public String toJson() {
        return GSON.toJson(this);
    }
}
