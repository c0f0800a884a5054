/*
 * A compound input that shows a reference name's first and last characters as fixed labels and
 * lets the user type only the middle characters. setName sets up the labels, the edit box width
 * and a length limit from that reference name. getName joins the current label text around the
 * typed middle and returns an empty string when nothing is typed.
 */
package com.meituan.epassport.manage.customerv2.weight;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

public class LegalPersonNameView extends FrameLayout {

    private EditText nameEditText;

    /**
     * These labels hold the fixed first and last characters; getName puts whatever text they hold
     * around the typed middle.
     */
    private TextView firstCharView;
    private TextView lastCharView;


    public LegalPersonNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LegalPersonNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true puts the layout's children inside this FrameLayout, so
        // the lookups below find them.
        View view = LayoutInflater.from(context).inflate(LayoutIds.layoutLegalPersonName, this, true);
        firstCharView = (TextView) view.findViewById(ViewIds.firstCharText);
        lastCharView = (TextView) view.findViewById(ViewIds.lastCharText);
        nameEditText = (EditText) view.findViewById(ViewIds.nameEditText);
    }

    public EditText getEditText() {
        return nameEditText;
    }

    /**
     * The typed part is trimmed first. If it is blank, the result is an empty string even when the
     * labels hold text. Example: labels "A" and "C" with "B" typed give "ABC".
     */
    public String getName() {
        String nameMiddle = nameEditText.getText().toString().trim();
        if(!TextUtils.isEmpty(nameMiddle)) {
            return firstCharView.getText() + nameMiddle + lastCharView.getText();
        }else{
            return "";
        }

    }

    public void setName(String name) {
        // A null or empty reference name leaves every child view as it was.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() < 2) {
                // A one-character name has no fixed first or last part; the whole name is typed.
                firstCharView.setText("");
                lastCharView.setText("");
                firstCharView.setVisibility(GONE);
                lastCharView.setVisibility(GONE);
                nameEditText.setWidth(DensityUtils.dp2px(getContext(), 30));
                nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                nameEditText.setVisibility(VISIBLE);
                return;
            }

            int middleLength;
            // From two characters on, the first character is always shown.
            firstCharView.setText(String.valueOf(name.charAt(0)));
            // With two characters the user types only the second one, so there is no fixed last
            // character to show.
            if (name.length() == 2) {
                middleLength = 1;
                lastCharView.setVisibility(GONE);
            } else {
                lastCharView.setText(String.valueOf(name.charAt(name.length() - 1)));
                // Example: a five-character name shows its first and last characters and leaves
                // three to type.
                middleLength = name.length() - 2;
                lastCharView.setVisibility(VISIBLE);
            }
            // Up to four middle characters, the box is 30dp per character and input is capped at
            // that count; three gives 90dp and at most three characters. From five on, the width
            // stays at 150dp and no new filter is set, so any filter from an earlier call remains.
            if (middleLength < 5) {
                nameEditText.setWidth(DensityUtils.dp2px(getContext(), middleLength * 30));
                nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(middleLength)});
            } else {
                nameEditText.setWidth(DensityUtils.dp2px(getContext(), 150.0F));
            }

            // These are made visible at the end because the one-character branch may have hidden
            // them earlier.
            firstCharView.setVisibility(VISIBLE);
            nameEditText.setVisibility(VISIBLE);
        }

    }
}
