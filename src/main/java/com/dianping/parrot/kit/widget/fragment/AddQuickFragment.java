/*
 * A frameless dialog takes a short text and passes it to the hosting activity as either a new
 * entry or an edit. onCreateView reads the optional "title" and "content" arguments, and a
 * non-empty title switches the dialog into edit mode through isAdd. A text watcher keeps the
 * confirm button enabled only while the field holds text. onClick checks the length, hides the
 * keyboard, calls the activity's QuickAddListener and dismisses. Touching the field makes the
 * dialog window resize for the keyboard and the activity window stay put, and onDismiss sets the
 * activity back to resizing.
 */
package com.dianping.parrot.kit.widget.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.sankuai.meituan.android.ui.widget.CustomToast;

public class AddQuickFragment extends DialogFragment implements View.OnClickListener {

    Button btn;

    TextView title;

    EditText edContent;

    /**
     * Starts in add mode. Only onCreateView clears it, when a non-empty "title" argument is given,
     * and then confirm calls doClickEdit instead of doClickAdd.
     */
    boolean isAdd = true;

    @Override
    public void onClick(View v) {
        // Confirm and cancel both fall through to the dismiss at the end. Any other view, such as
        // the content layout registered in onCreateView, returns early, so tapping it leaves the
        // dialog open.
        if (v.getId() == ViewIds.btnConfirm) {
            // Whitespace-only input counts as empty: "   " trims to length 0, shows the
            // empty-content toast and keeps the dialog open. The 140 limit is checked on the
            // untrimmed text.
            if (edContent.getText().toString().trim().length() <= 0) {
                showToast("内容不能为空");
                return;
            } else if (edContent.getText().toString().length() > 140) {
                showToast("内容不能超过140个字");
                return;
            }

            // The keyboard is hidden before the listener is notified and the dialog dismissed.
            // getActivity is null once the fragment is detached, hence the guard.
            if (null != getActivity()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                }
            }

            // A host that does not implement QuickAddListener gets no callback, but the dialog
            // still dismisses below.
            if (getActivity() instanceof QuickAddListener) {
                if (isAdd) {
                    ((QuickAddListener) getActivity()).doClickAdd(edContent.getText().toString());
                } else {
                    ((QuickAddListener) getActivity()).doClickEdit(edContent.getText().toString());
                }
            }
        } else if (v.getId() == ViewIds.btnCancel) {
            if (null != getActivity()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                }
            }
        } else {
            return;
        }
        AddQuickFragment.this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(LayoutIds.fragmentAddQuick, container, true);

        view.findViewById(ViewIds.btnCancel).setOnClickListener(this);
        view.findViewById(ViewIds.layoutContent).setOnClickListener(this);

        btn = view.findViewById(ViewIds.btnConfirm);
        btn.setEnabled(false);//默认不可点击
        btn.setOnClickListener(this);

        title = view.findViewById(ViewIds.tvTitle);
        edContent = view.findViewById(ViewIds.edContent);


        // Arguments are optional. Without them the dialog stays in add mode with an empty field.
        if (getArguments() != null) {
            String eTitle = getArguments().getString("title");
            if (!TextUtils.isEmpty(eTitle)) {
                isAdd = false;
                title.setText(eTitle);
            }

            String content = getArguments().getString("content");
            if (!TextUtils.isEmpty(content)) {
                edContent.setText(content);
                // Puts the cursor after the prefilled text, so "abc" places it at index 3.
                edContent.setSelection(content.length());
            }
        }

        edContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch resets both soft-input modes. Returning false lets the EditText still
                // take focus and place the cursor.
                AddQuickFragment.this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                AddQuickFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                return false;
            }
        });


        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is switched only when its state must change, so ordinary keystrokes
                // leave it untouched.
                if (TextUtils.isEmpty(edContent.getText())) {
                    if (btn.isEnabled()) {
                        btn.setEnabled(false);

                    }
                } else {
                    if (!btn.isEnabled()) {
                        btn.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The catch covers failures such as getActivity being null after detachment. The
            // finally block still runs the superclass dismiss handling.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDismiss(dialog);
        }
    }

    public interface QuickAddListener {
        public void doClickAdd(String content);

        public void doClickEdit(String content);
    }


    public void showToast(String text) {
        // Below Android O a platform Toast is used. From O on, a CustomToast is shown
        // bottom-centre, raised 50dp from the bottom edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

        } else {
            new CustomToast(getActivity(), text, Toast.LENGTH_SHORT)
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                    .setMargins(0, 0, 0, CustomToast.dpToPx(getActivity(), 50f))
                    .show();
        }
    }


}
