/*
 * Bottom-anchored dialog base that fills a container with side-by-side NumberPicker wheels and
 * reports results through a PickerCallback. The constructor inflates the layout, pins the window
 * to the bottom at full width and wires the cancel button. Subclasses call createPickers to build
 * their wheels, bind the confirm button themselves, and call the callback's onConfirm or onChange.
 * The callback field is shared with subclasses and is read only when an event fires, so
 * setCallback can be called any time before the user acts; with a null callback, events are
 * dropped.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.meituan.msi.LayoutIds;
import com.meituan.msi.MsiResourceIdsSingle;
import com.meituan.msi.ViewIds;
import com.meituan.msi.util.DisplayUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class BasePickerDialog extends Dialog {
    /**
     * Receiver of confirm, cancel and change events; it may stay null, and every call site shown
     * checks for that before calling it.
     */
    protected PickerCallback callback;
    protected View cancelButton;
    /**
     * Looked up once in initView; subclasses set their own click listener on the confirm button,
     * since this class only wires cancel.
     */
    protected View confirmButton;

    public BasePickerDialog(final Activity context) {
        super(context);
        initView();
    }

    private void initView() {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.pickerDialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Full width and content height, gravity bottom, so the wheels sit as a sheet along the
        // lower edge of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        cancelButton = findViewById(ViewIds.pickerCancel);
        confirmButton = findViewById(ViewIds.pickerConfirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through cancel() so the cancel listener set below reports the event to the
                // callback.
                cancel();
            }
        });
        // Covers the cancel button, back press and outside touch, since all of them go through
        // cancel(). A plain dismiss() does not reach the callback's onCancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Rebuilds the container with count pickers, each with weight 1 so they share the width
     * equally, and count - 1 separators between them; for count 3 and sep "/" the row is picker,
     * "/", picker, "/", picker. The pickers come back left to right with no range or value set,
     * and count 0 gives an empty array and an empty container.
     */
    protected NumberPicker[] createPickers(int count, String sep) {
        LinearLayout container = (LinearLayout) findViewById(ViewIds.pickerContainer);
        // Removes wheels from any earlier call so the dialog can be reconfigured and shown again.
        container.removeAllViews();
        NumberPicker[] pickerArray = new NumberPicker[count];
        for (int i = 0; i < count; i++) {
            NumberPicker pickerView = new NumberPicker(getContext());
            // Keeps the picker's inner text field from taking focus, so tapping a wheel does not
            // open a soft keyboard.
            pickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            container.addView(pickerView, params);
            // separator between adjacent pickers: a spacer, or the given text
            if (i != count - 1) {
                View sepView;
                LinearLayout.LayoutParams sepParams;
                // A null or empty sep gives a fixed 5dp gap instead of a text label.
                if (TextUtils.isEmpty(sep)) {
                    sepView = new Space(getContext());
                    sepParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(5), LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    TextView textView = new TextView(getContext());
                    sepView = textView;
                    textView.setTextSize(18);
                    textView.setTextColor(Color.BLACK);
                    textView.setText(sep);
                    sepParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    sepParams.gravity = Gravity.CENTER_VERTICAL;
                }
                container.addView(sepView, sepParams);
            }
            // Both reflective tweaks are applied to each picker; either one leaves the picker
            // unchanged if its private field cannot be reached.
            removeInputFilters(pickerView);
            setDividerColor(pickerView, getContext().getResources().getColor(MsiResourceIdsSingle.resourceId));
            pickerArray[i] = pickerView;
        }
        return pickerArray;
    }


    /**
     * Converts each element with getAsString, so every element must be convertible to a string; an
     * empty list gives an empty array.
     */
    protected static String[] toStringArray(List<JsonElement> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getAsString();
        }
        return array;
    }

    // clears the filters of the picker's internal input field via reflection
    protected void removeInputFilters(NumberPicker picker) {
        if (picker == null) {
            return;
        }
        try {
            final Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText input = (EditText) f.get(picker);
            input.setFilters(new InputFilter[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }


    // replaces the picker's selection divider drawable via reflection
    protected void setDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);

                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Results are passed as maps; the date dialog puts its formatted date under the key "value".
     */
    public interface PickerCallback {
        void onConfirm(Map<String, Object> result);

        void onCancel();

        void onChange(Map<String, Object> result);
    }
}
