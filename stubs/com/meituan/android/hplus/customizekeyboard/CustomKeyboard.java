// Stand-in for the SDK's custom on-screen keyboard (outside code that did not come with the
// sources): the attached fields keep the system keyboard, so back is never consumed here.
package com.meituan.android.hplus.customizekeyboard;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyboard {
    private final List<EditText> attached = new ArrayList<EditText>();

    public CustomKeyboard(Activity activity) {
    }

    public void attach(EditText editText) {
        if (!attached.contains(editText)) {
            attached.add(editText);
        }
    }

    public void detach(EditText editText) {
        attached.remove(editText);
    }

    public boolean handleBackPressed() {
        return false;
    }
}
