/*
 * Bridge response serialized by Gson that starts as success with the None error code and empty
 * messages; a RespResultBuilder fills one instance and build returns it.
 */
package com.sankuai.titans.protocol.jsbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class RespResult<T> {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    @Expose
    @SerializedName("status")
    public String status = "success";

    @Expose
    @SerializedName("errorCode")
    public int errorCode = ErrorStatus.None.getCode();

    @Expose
    @SerializedName("errMsg")
    public String errMsg = "";

    /**
     * Set together with errMsg by setError, so both keys carry the same text.
     */
    @Expose
    @SerializedName("errorMsg")
    public String errorMsg = "";

    private final Map<String, Object> extras = new HashMap<>();

    protected RespResult() {

    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public static class RespResultBuilder<T> {

        private final RespResult<T> result = new RespResult<T>();

        public RespResult<T> build() {
            return result;
        }

        public RespResultBuilder<T> setError(int errorCode, String errorMsg) {
            // A nonzero code forces fail, but 0 leaves status as it was: setError(0, msg) on a new
            // builder keeps success.
            if (errorCode != 0) {
                setStatus("fail");
            }
            result.errorCode = errorCode;
            result.errMsg = errorMsg;
            result.errorMsg = errorMsg;
            return this;
        }

        public RespResultBuilder<T> setErrorStatus(ErrorStatus status) {
            return setError(status.getCode(), status.getMessage());
        }

        public RespResultBuilder<T> setStatus(String status) {
            result.status = status;
            return this;
        }
    }
}
