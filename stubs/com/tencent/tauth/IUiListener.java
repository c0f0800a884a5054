// Stand-in for the QQ open SDK's share listener (the SDK is not to be had here): how a QQ share ends.
package com.tencent.tauth;

public interface IUiListener {
    /** The user cancelled. */
    void onCancel();

    /** The share failed. */
    void onError(UiError error);

    /** The share went through. */
    void onComplete(Object response);
}
