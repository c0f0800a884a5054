// Stand-in for the MSI SDK's ApiException: an API call refused with a code.
package com.meituan.msi.bean;

public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
