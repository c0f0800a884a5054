/*
 * Provides a numeric entry field: it inflates a layout with a hint label, an EditText, a clear
 * icon and a separator, and drives them all from one InputHandler. That handler acts as the click,
 * focus, text-change and editor-action listener and as the input filter. Digits arrive from an
 * OsmKeyboardView bound with bindKeyboard, which writes into the EditText's InputConnection. Each
 * change then runs afterTextChanged, which regroups digits with a space after every groupSize
 * digits, moves the cursor back into place, trims to maxLength digits and sets the keyboard's
 * Enter state from the validator. Gaining or losing focus shows or hides that keyboard and the
 * hint. Enter sends IME_ACTION_DONE, which passes the space-free text to the SubmitListener. The
 * close key sends IME_ACTION_GO, which clears focus.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.StyleableIds;
import com.meituan.overseamerchant.utils.DisplayUtils;

public class OsmEditTextView extends LinearLayout {
    private TextView hintView;
    private EditText editText;
    private ImageView clearIcon;
    private View separator;

    /**
     * These defaults match the fallbacks used when the constructor reads the attributes, so they
     * only matter until it runs.
     */
    private boolean groupingEnabled = true;
    private boolean showSeparator = false;
    private int groupSize = 4;
    private int maxLength = 12;

    /**
     * Stays null until bindKeyboard is called; every use checks for null, so the field works
     * without a keyboard.
     */
    private OsmKeyboardView keyboard;
    /**
     * Optional; when no validator is set, any non-empty text enables Enter.
     */
    private InputValidator validator;
    private SubmitListener submitListener;
    private ClearListener clearListener;
    private FocusListener focusListener;
    private StateListener stateListener;

    public interface InputValidator {
        boolean validate(String input);
    }

    public interface SubmitListener {
        void onSubmit(String value);
    }

    public interface StateListener {

    }

    public interface FocusListener {
        void onFocusChanged(boolean gainFocus);
    }

    public interface ClearListener {
        void onClear();
    }

    public OsmEditTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmEditTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflate attaches the layout's children to this view, so the findViewById calls below
        // find them.
        inflate(getContext(), R.layout.osm_edit_text_view, this);

        setOrientation(HORIZONTAL);

        hintView = findViewById(R.id.tv_hint);
        editText = findViewById(R.id.et_view);
        clearIcon = findViewById(R.id.iv_clear_input);
        separator = findViewById(R.id.v_sep);

        // Attributes are read by index into attrGroup113, so each index must match the position of
        // that attribute in the group.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrGroup113);

        groupingEnabled = typedArray.getBoolean(0, true);
        groupSize = typedArray.getInt(1, 4);
        showSeparator = typedArray.getBoolean(3, false);
        maxLength = typedArray.getInt(5, 12);
        int backgroundColor = typedArray.getColor(2, 0xffffffff);
        String hint = typedArray.getString(4);

        typedArray.recycle();

        InputHandler inputHandler = new InputHandler();

        clearIcon.setOnClickListener(inputHandler);
        editText.addTextChangedListener(inputHandler);
        editText.setOnEditorActionListener(inputHandler);
        editText.setOnFocusChangeListener(inputHandler);

        // Marks the input class as numeric, which the editor info reported through the
        // InputConnection reflects.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // Input comes from the attached OsmKeyboardView, not the system keyboard
        editText.setShowSoftInputOnFocus(false);

        // Keeping text selectable allows a selection, which the keyboard's backspace replaces with
        // an empty commit instead of deleting one character.
        editText.setTextIsSelectable(true);
        // The handler's filter removes any character other than digits and whitespace before the
        // text is stored.
        editText.setFilters(new InputFilter[] { inputHandler });

        // Going through the setter keeps showSeparator in step with the separator's visibility.
        setSeparatorVisible(showSeparator);
        setHint(hint);

        setBackground(
                GradientBackground.newBuilder()
                        .setColor(backgroundColor)
                        .setCornerRadius(DisplayUtils.dpToPx(getContext(), 2.0F))
                        .build()
        );
    }

    @NonNull
    private String getSpacelessEditTextInput() {
        return stripWhitespace(editText.getText().toString());
    }

    @NonNull
    private String stripWhitespace(CharSequence input) {
        // Removes every whitespace character. For example, "1234 5678" becomes "12345678".
        return TextUtils.isEmpty(input) ? String.valueOf(input) : String.valueOf(input).replaceAll("[\\s]", "");
    }

    @NonNull
    public OsmEditTextView bindKeyboard(@NonNull OsmKeyboardView keyboard) {
        this.keyboard = keyboard;
        // The connection made from a fresh EditorInfo carries the keyboard's commitText,
        // deleteSurroundingText and performEditorAction calls into this EditText. Those calls in
        // turn fire the handler's text watcher and editor action callbacks.
        InputConnection inputConnection = editText.onCreateInputConnection(new EditorInfo());
        this.keyboard.bindInputConnection(inputConnection);
        return this;
    }

    @NonNull
    public OsmEditTextView setSeparatorVisible(boolean visible) {
        separator.setVisibility(visible ? VISIBLE : GONE);
        showSeparator = visible;
        return this;
    }

    @NonNull
    public OsmEditTextView setHint(@Nullable String hint) {
        hintView.setText(hint);
        return this;
    }

    @NonNull
    public OsmEditTextView setValidator(@NonNull InputValidator validator) {
        this.validator = validator;
        return this;
    }

    @NonNull
    public OsmEditTextView setSubmitListener(@NonNull SubmitListener submitListener) {
        this.submitListener = submitListener;
        return this;
    }

    @NonNull
    public OsmEditTextView setClearListener(@NonNull ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    @NonNull
    public OsmEditTextView setFocusListener(@NonNull FocusListener focusListener) {
        this.focusListener = focusListener;
        return this;
    }

    @NonNull
    public OsmEditTextView setStateListener(@NonNull StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    @NonNull
    public OsmEditTextView setInputText(@NonNull String text) {
        editText.setText(text);
        return this;
    }

    /**
     * Clearing focus first turns the request that follows into a new focus gain, so the focus-gain
     * branch of onFocusChange runs again.
     */
    public void resetFocus() {
        editText.clearFocus();
        editText.requestFocus();
    }

    public class InputHandler implements View.OnClickListener, View.OnFocusChangeListener,
            TextWatcher, TextView.OnEditorActionListener, InputFilter,
            View.OnLongClickListener {

        /**
         * Holds the text as it was just before the current edit. beforeTextChanged sets it and
         * afterTextChanged compares against it.
         */
        CharSequence previousText = "";

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear_input:
                    // Setting empty text runs afterTextChanged on empty input, which hides the
                    // clear icon and disables Enter before the clear listener is told.
                    editText.setText("");
                    resetFocus();
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus the keyboard is shown and Enter is re-checked against the current
            // text; the hint shows only while the field is empty.
            if (hasFocus) {
                if (keyboard != null) {
                    keyboard.setVisibility(View.VISIBLE);

                    if (validator != null) {
                        keyboard.setEnterEnabled(validator.validate(getSpacelessEditTextInput()));
                    }
                }

                hintView.setVisibility(TextUtils.isEmpty(editText.getText()) ? VISIBLE : INVISIBLE);
            } else {
                if (keyboard != null) {
                    keyboard.setVisibility(View.GONE);
                }

                // On losing focus the hint comes back only for empty text; otherwise its
                // visibility is left as it was.
                if (TextUtils.isEmpty(editText.getText())) {
                    hintView.setVisibility(VISIBLE);
                }
            }

            if (focusListener != null) {
                focusListener.onFocusChanged(hasFocus);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Returns the index of a space that appears in newText but not at the same position in
         * oldText. It only does so when newText is exactly one character longer and both hold the
         * same non-space characters; otherwise it returns -1. afterTextChanged passes
         * (previousText, current text), so a hit means the edit removed a space. Example: previous
         * "1234 5" and current "12345" strip to the same "12345", and index 4 is a space only in
         * the previous text, so it returns 4.
         */
        private int findSpaceIndex(CharSequence newText, CharSequence oldText) {
            if (!TextUtils.isEmpty(newText) && !TextUtils.isEmpty(oldText) && newText.length() == oldText.length() + 1) {
                String newStripped = stripWhitespace(newText);
                String oldStripped = stripWhitespace(oldText);

                if (oldStripped.length() == newStripped.length()) {
                    for (int i = 0; i < newText.length(); i++) {
                        if (newText.charAt(i) == ' ') {
                            // A space past the end of the shorter text also counts as new.
                            if (i >= oldText.length()) {
                                return i;
                            } else if (oldText.charAt(i) != ' ') {
                                return i;
                            }
                        }
                    }
                }
            }

            return -1;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (TextUtils.isEmpty(s)) {
                DisplayUtils.setViewHidden(clearIcon, true);
                DisplayUtils.showView(hintView);

                if (keyboard != null) {
                    keyboard.setEnterEnabled(false);
                }
            } else {
                DisplayUtils.showView(clearIcon);
                DisplayUtils.setViewHidden(hintView, false);

                // Requiring groupSize > 0 also keeps the count % groupSize and count / groupSize
                // steps below from dividing by zero.
                if (groupingEnabled && groupSize > 0) {
                    // Index of a group separator that was just deleted, or -1
                    int spaceIndex = findSpaceIndex(previousText, String.valueOf(s));

                    // Separator slots are the indices where (i + 1) % (groupSize + 1) == 0; with
                    // groupSize 4 these are 4, 9 and 14. Example: previous "1234 5678" loses its
                    // space at 4. The builder removes index 4, then index 3, giving "1235678" with
                    // the cursor at 3. The re-entered pass then regroups this to "1235 678".
                    if (spaceIndex != -1 && (spaceIndex + 1) % (groupSize + 1) == 0) {
                        // Deleting a separator also deletes the digit before it
                        StringBuilder builder = new StringBuilder(previousText);
                        builder.deleteCharAt(spaceIndex);

                        // When the removed space was the last character of the previous text, only
                        // that space goes and no digit is removed.
                        if (spaceIndex != previousText.length() - 1 && spaceIndex - 1 >= 0) {
                            spaceIndex -= 1;
                            builder.deleteCharAt(spaceIndex);
                        }

                        // setText re-enters afterTextChanged, and that pass regroups the shortened
                        // text.
                        editText.setText(builder.toString());
                        editText.setSelection(Math.max(0, spaceIndex));
                    } else {
                        // updated marks text whose grouping is wrong: a separator slot holds a
                        // non-space, or a space sits at the first or last position.
                        boolean updated = false;

                        for (int i = 0; i < s.length(); i++) {
                            if ((i + 1) % (groupSize + 1) == 0) {
                                // With groupSize 4, "12345" has '5' in slot 4, so it is regrouped
                                // to "1234 5".
                                if (s.charAt(i) != ' ' || s.charAt(i) == ' ' && (i == s.length() - 1 || i == 0)) {
                                    updated = true;
                                    break;
                                }
                            }
                        }

                        // The cursor is taken from the text as typed, before any regrouping below,
                        // so it can be mapped by digit count.
                        int cursorIndex = editText.getSelectionStart();

                        if (updated) {
                            // Regroup the digits with a space after every groupSize digits
                            StringBuilder builder = new StringBuilder();
                            // Appends a space after each groupSize-th digit. Spaces already in the
                            // text are skipped, so old separators never pile up.
                            int count = 0;

                            for (int i = 0; i < s.length(); i++) {
                                if (s.charAt(i) != ' ') {
                                    builder.append(s.charAt(i));

                                    count++;

                                    if (count % groupSize == 0) {
                                        builder.append(' ');
                                    }
                                }
                            }

                            // Drops the trailing space that an exact multiple of groupSize leaves
                            // behind. For example, "12345678" becomes "1234 5678" and not "1234
                            // 5678 ".
                            if (builder.length() > 0) {
                                if (builder.charAt(builder.length() - 1) == ' ') {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                            }
                            // This setText re-enters afterTextChanged; on that pass every slot is
                            // right, so updated stays false and only the cursor and length steps
                            // run.
                            editText.setText(builder.toString());
                        }

                        // Counts the digits left of the cursor, which fixes where the cursor
                        // belongs in the grouped text.
                        int count = 0;

                        for (int i = 0; i < s.length() && i < cursorIndex; i++) {
                            if (s.charAt(i) != ' ') {
                                count++;
                            }
                        }

                        // Maps a digit count to a grouped position. With groupSize 4, count 4
                        // gives 4 + 1 - 1 = 4, just before the space after "1234". Count 5 gives 5
                        // + 1 = 6, after "1234 5". Count 0 gives -1, which is clamped to 0.
                        if (count % groupSize == 0) {
                            cursorIndex = count + count / groupSize - 1;
                            cursorIndex = Math.max(0, cursorIndex);
                        } else {
                            cursorIndex = count + count / groupSize;
                        }

                        // Clamped because the text may have become shorter than the computed
                        // position.
                        editText.setSelection(Math.min(cursorIndex, editText.getText().length()));
                    }
                }

                // Only digits count toward maxLength, so separators are not included. With
                // maxLength 12, thirteen digits are cut to the first twelve and set without
                // spaces, and the re-entered pass groups them again.
                String input = String.valueOf(editText.getText()).replaceAll("[^0-9]", "");

                if (input.length() > maxLength) {
                    editText.setText(input.substring(0, maxLength));
                }

                // Enter follows the validator's verdict on the space-free text; with no validator,
                // any non-empty text enables it.
                if (keyboard != null) {
                    if (validator != null) {
                        keyboard.setEnterEnabled(validator.validate(getSpacelessEditTextInput()));
                    } else {
                        keyboard.setEnterEnabled(true);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stored as a String snapshot so it is not changed by the edit that follows.
            previousText = String.valueOf(s);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Empty input passes through unchanged. Otherwise the result is a plain String with
            // only digits and whitespace, so "12a 3" becomes "12 3" and any spans are dropped.
            return !TextUtils.isEmpty(source) ? String.valueOf(source).replaceAll("[^0-9\\s]", "") : source;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press to the default handling.
            return false;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_ACTION_GO comes from the keyboard's close key; clearing focus reaches
            // onFocusChange, which hides the keyboard. IME_ACTION_DONE comes from Enter and is
            // consumed only when a submit listener is set.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                editText.clearFocus();
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE && submitListener != null) {
                submitListener.onSubmit(getSpacelessEditTextInput());
                return true;
            }

            return false;
        }
    }
}
