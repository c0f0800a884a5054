/*
 * Turns a message into an error code and text. A "code:message" string is split into both parts,
 * and a message equal to one of the known texts gets its matching negative code. The constructor
 * runs parseErrorMsg, which falls back to checkCode when the split does not give a numeric code.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

public class MTMapException extends java.lang.Exception {
    private String errorMsg;
    private int errorCode;

    public final static int ERROR_CODE_UNKNOWN = -1;
    public final static int ERROR_CODE_NETWORK = -2;
    public final static int ERROR_CODE_JSON = -3;
    public final static int ERROR_CODE_SDK_TYPE_ERROR = -4;

    public final static String ERROR_MSG_UNKNOWN = "其他错误";
    public final static String ERROR_MSG_NETWORK = "网络异常";
    public final static String ERROR_MSG_JSON = "json解析异常";
    public final static String ERROR_MSG_SDK_TYPE_ERROR = "SDK底图切换异常";

    public MTMapException(String errorMsg) {
        // A null message is treated as empty. "".split(":") yields one part, so it reaches
        // checkCode's default case, giving code -1 and empty text.
        if (errorMsg == null) {
            errorMsg = "";
        }
        parseErrorMsg(errorMsg);
    }

    /**
     * Matches the whole message exactly against the known texts. Any other message keeps its own
     * text with code -1.
     */
    private void checkCode(String errorMsg) {
        switch (errorMsg) {
            case ERROR_MSG_NETWORK:
                errorCode = ERROR_CODE_NETWORK;
                this.errorMsg = ERROR_MSG_NETWORK;
                break;
            case ERROR_MSG_JSON:
                errorCode = ERROR_CODE_JSON;
                this.errorMsg = ERROR_MSG_JSON;
                break;
            case ERROR_MSG_SDK_TYPE_ERROR:
                errorCode = ERROR_CODE_SDK_TYPE_ERROR;
                this.errorMsg = ERROR_MSG_SDK_TYPE_ERROR;
                break;
            default:
                this.errorCode = ERROR_CODE_UNKNOWN;
                this.errorMsg = errorMsg;
                break;
        }
    }

    private void parseErrorMsg(String errorMsg) {
        String[] res = errorMsg.split(":");
        // Exactly two parts are required. "1001:timeout" gives code 1001 and text "timeout".
        // "a:b:c", a message with no colon, or "1001:" (trailing empty parts are dropped, leaving
        // one part) all go to checkCode.
        if (res.length == 2) {
            try {
                this.errorCode = Integer.parseInt(res[0]);
                this.errorMsg = res[1];
            } catch (NumberFormatException e) {
                // not a "code:message" pair
                checkCode(errorMsg);
            }
        } else {
            checkCode(errorMsg);
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "MTMapException{" +
                "errorMsg='" + errorMsg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

}
