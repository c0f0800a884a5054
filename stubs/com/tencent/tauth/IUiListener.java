// Stand-in for the QQ open SDK's share listener (the SDK is not to be had here): how a QQ share ends.
package com.tencent.tauth;

public interface c {
    /** The user cancelled. */
    void a();

    /** The share failed. */
    void b(e error);

    /** The share went through. */
    void d(Object response);
}
