// Stand-in for the QQ open SDK's error (the SDK is not to be had here): a code and a message.
package com.tencent.tauth;

public class e {
    public final int a;
    public final String b;

    public e(int code, String message) {
        a = code;
        b = message;
    }
}
