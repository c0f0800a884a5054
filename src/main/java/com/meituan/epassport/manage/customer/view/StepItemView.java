/*
 * One marker in a step indicator, made of a title, a number and a status icon. The number and the
 * status are set separately, and COMPLETED hides the number so only the icon remains.
 * StepStatusView sets each item's number, status and title.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.manage.DrawableRes2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

public class StepItemView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    private TextView numberView;

    public StepItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.stepItemView, this);
        titleView = findViewById(ViewIds.stepTitle);
        numberView = findViewById(ViewIds.stepNumber);
        iconView = findViewById(ViewIds.stepIcon);
    }

    /**
     * Each of these setters writes fixed text, and only steps one to three exist.
     */
    public void setStepOne() {
        numberView.setText("1");
    }

    public void setStepThree() {
        numberView.setText("3");
    }

    public void setStepTwo() {
        numberView.setText("2");
    }

    public void setStatus(StepState state) {
        switch (state) {
            case SELECTED:
                iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes2.selectedIcon));
                // Only the selected icon is tinted: SRC_IN paints the theme's primary color over
                // the drawable's shape.
                iconView.setColorFilter(ThemeConfig.INSTANCE.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
                numberView.setVisibility(VISIBLE);
                break;
            case UNSELECTED:
                iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes2.unselectedIcon));
                numberView.setVisibility(VISIBLE);
                break;
            case COMPLETED:
                iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes2.completedIcon));
                numberView.setVisibility(GONE);
                break;
        }
    }

    /**
     * The two overloads take either a string resource id or literal text.
     */
    public void setText(@StringRes int text) {
        titleView.setText(text);
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
