/*
 * Adds showing a non-null message string to the click callback inherited from ViewCallback.
 */
package com.meituan.passport;

import android.support.annotation.NonNull;

public interface TextInputView extends ViewCallback{

    void showMessage(@NonNull String message);
}
