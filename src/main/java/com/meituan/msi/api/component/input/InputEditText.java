/*
 * EditText subclass for the input components, whose no-argument constructor falls back to the
 * application context from MsiEnvironment.
 */
package com.meituan.msi.api.component.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import com.meituan.msi.MsiEnvironment;

@SuppressLint("AppCompatCustomView")
public class InputEditText extends EditText {

    public InputEditText() {
        super(MsiEnvironment.getAppContext());
    }

    public InputEditText(final Context context) {
        super(context);
    }
}
