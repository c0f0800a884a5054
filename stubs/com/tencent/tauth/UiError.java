// Stand-in for the QQ open SDK's error (the SDK is not to be had here): a code and a message.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }
}
