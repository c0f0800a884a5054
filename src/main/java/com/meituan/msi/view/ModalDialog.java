/*
 * Modal dialog with an optional title, a message or an editable text field, and up to two buttons,
 * configured from a ModalParam at construction. The editable flag decides once whether the message
 * view or the edit field is used, and setContent later writes to whichever was chosen. Each button
 * setter makes its button and the button row visible. Each button runs its listener and then
 * dismisses the dialog. show() sets the window width to screen width minus a resource padding.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msi.LayoutIds;
import com.meituan.msi.MsiResourceIdsQuad;
import com.meituan.msi.MsiResourceIdsSingleAlt;
import com.meituan.msi.MsiResourceIdsTriple;
import com.meituan.msi.ViewIds;
import com.meituan.msi.api.dialog.ModalParam;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.util.DoubleArrays;

public class ModalDialog extends Dialog {
    private TextView titleText;
    private String content;
    private TextView contentText;
    /**
     * Null unless the dialog was built with editable set.
     */
    public EditText editText;
    private TextView positiveButton;
    private TextView negativeButton;
    private View titleContainer;
    private View buttonContainer;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private int horizontalPadding;

    public ModalDialog(Context context, int themeResId, ModalParam param) {
        super(context, themeResId);
        init(context, param);
    }

    public ModalDialog(Context context, ModalParam param) {
        this(context, MsiResourceIdsQuad.resourceIdFourth, param);
    }

    /**
     * Inflates the modal layout and wires up its views. Views that param.editable does not select
     * are never looked up, so contentText stays null in editable mode and editText stays null
     * otherwise.
     */
    private void init(Context context, ModalParam param) {
        View v = View.inflate(context, LayoutIds.modal, null);
        View titleDivider = v.findViewById(ViewIds.titleDivider);
        horizontalPadding =
                context.getResources().getDimensionPixelSize(MsiResourceIdsTriple.resourceIdThird);
        titleContainer = v.findViewById(ViewIds.titleContainer);
        buttonContainer = v.findViewById(ViewIds.buttonContainer);
        titleText = v.findViewById(ViewIds.titleText);
        titleText.setTextSize(
                context.getResources().getInteger(MsiResourceIdsSingleAlt.resourceId));
        content = param.content;

        if (param.editable) {
            editText = v.findViewById(ViewIds.editText);
            // The placeholder appears only when there is no initial content. For example,
            // placeholderText "Name" with content "Bob" shows no hint.
            if (!TextUtils.isEmpty(param.placeholderText) && TextUtils.isEmpty(param.content)) {
                editText.setHint(param.placeholderText);
            }
            editText.setVisibility(View.VISIBLE);
            // The title divider is shown only when the initial content is non-empty.
            if (!TextUtils.isEmpty(content)) {
                titleDivider.setVisibility(View.VISIBLE);
            } else {
                titleDivider.setVisibility(View.GONE);
            }
        } else {
            contentText = v.findViewById(ViewIds.contentText);
            // Lets long messages scroll inside the text view.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // In non-editable mode the message view is made visible only for non-empty content.
            // The text itself is applied later by setContent, not here.
            if (!TextUtils.isEmpty(content)) {
                titleDivider.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
            } else {
                titleDivider.setVisibility(View.GONE);
            }
        }
        positiveButton = v.findViewById(ViewIds.positiveButton);
        negativeButton = v.findViewById(ViewIds.negativeButton);
        positiveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(v);
                        }
                        // Dismisses after the listener runs, even when no listener is set.
                        dismiss();
                    }
                });
        negativeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(v);
                        }
                        dismiss();
                    }
                });
        setContentView(v);
    }

    public void setPositiveButton(String txt, View.OnClickListener listener) {
        buttonContainer.setVisibility(View.VISIBLE);
        positiveButton.setText(txt);
        positiveButton.setVisibility(View.VISIBLE);
        positiveListener = listener;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
    }

    /**
     * A color that fails to parse is ignored, and the current color is kept.
     */
    public void setPositiveTextColor(String color) {
        try {
            positiveButton.setTextColor(ColorUtils.parseColor(color));
        } catch (Exception ignore) {
        }
    }

    /**
     * Stores the text and writes the message to the view chosen during init. A null message stores
     * null content.
     */
    public void setContent(CharSequence message) {
        this.content = message == null ? null : message.toString();
        if (contentText != null) {
            contentText.setText(message);
        } else if (editText != null) {
            editText.setText(message);
        }
    }

    public void setNegativeButton(String txt, View.OnClickListener listener) {
        buttonContainer.setVisibility(View.VISIBLE);
        negativeButton.setText(txt);
        negativeButton.setVisibility(View.VISIBLE);
        negativeListener = listener;
    }

    public void setNegativeTextColor(String color) {
        try {
            negativeButton.setTextColor(ColorUtils.parseColor(color));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    /**
     * A null or empty title hides the whole title area instead of showing blank text.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
            return;
        }
        titleText.setText(title);
        titleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignore) {
        }
        // Sizing runs even if super.show() threw. The width is screen width minus one padding,
        // e.g. 1080 − 120 = 960 px.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        int width = DoubleArrays.getScreenWidth(getContext());
        lp.width = width - horizontalPadding;

        dialogWindow.setAttributes(lp);
    }
}
