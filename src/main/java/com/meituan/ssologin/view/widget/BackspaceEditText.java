/*
 * Reports soft-keyboard deletions as hardware backspace presses. onCreateInputConnection wraps the
 * platform input connection, and the wrapper turns each deleteSurroundingText call from the IME
 * into a KEYCODE_DEL key-down dispatched on the owning view, so key listeners on that view see the
 * delete. Text commits and composing go straight to the wrapped connection.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class BackspaceEditText extends EditText {
    public BackspaceEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DeleteAwareInputConnection(super.onCreateInputConnection(outAttrs), this);
    }

    private static class DeleteAwareInputConnection extends InputConnectionWrapper {
        BackspaceEditText editText;

        public DeleteAwareInputConnection(InputConnection target, BackspaceEditText editText) {
            super(target, true);
            this.editText = editText;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The requested lengths are ignored and the target connection is not called, so one
            // call removes whatever a single backspace key event removes. Returning true tells the
            // IME the request was handled.
            this.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return true;
        }

        @Override
        public boolean finishComposingText() {
            return super.finishComposingText();
        }
    }
}
