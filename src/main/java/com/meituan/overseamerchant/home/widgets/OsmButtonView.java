/*
 * Turns a FrameLayout into a button-like view holding one centered, single-line TextView as its
 * label. The constructor reads an attribute group and picks one of three background sources: a
 * drawable, a solid color, or a two-color gradient. It then applies the label text, size, color
 * and weight through the same public setters that callers use later, so XML setup and code setup
 * behave the same. Each setter returns this, so calls can be chained.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.overseamerchant.StyleableIds;

public class OsmButtonView extends FrameLayout {
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * when this label view is created.
     */
    private TextView textView = new TextView(getContext());

    public OsmButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;

        textView.setLayoutParams(params);

        // The label is kept to one line and ends with an ellipsis when it does not fit.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        addView(textView);

        // Attributes are read by index into attrGroup111, so each index below must match the
        // position of that attribute in the group.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrGroup111);

        int startColor = typedArray.getColor(5, 0);
        int endColor = typedArray.getColor(3, 0);
        // Opaque white is both the default and the "not set" marker, so an explicit white color
        // attribute is treated as absent and falls through to the gradient branch.
        int color = typedArray.getColor(0, 0xffffffff);
        Drawable background = typedArray.getDrawable(1);
        // The radius is read as whole pixels and later cast to int for the builder.
        float radius = typedArray.getDimensionPixelSize(4, 0);
        int orientation = typedArray.getInt(2, 1);
        int textColor = typedArray.getColor(10, 0xff000000);
        boolean bold = typedArray.getBoolean(9, false);
        String spaceDelimitedChars = typedArray.getString(8);
        // getDimensionPixelSize returns pixels and setLabelSize applies COMPLEX_UNIT_PX, so the
        // fallback 11 means 11 px, not 11 sp.
        float textSize = typedArray.getDimensionPixelSize(11, 11);
        int stroke = typedArray.getDimensionPixelSize(7, 0);
        int strokeColor = typedArray.getColor(6, 0);

        // Order of precedence: an explicit drawable, then a non-white solid color, then the start
        // and end gradient colors.
        if (background != null) {
            applyBackground(background);
        } else if (color != 0xffffffff) {
            applyBackground(
                    GradientBackground.newBuilder()
                            .setColor(color)
                            .setCornerRadius((int) radius)
                            .setStroke(strokeColor, stroke)
                            .build()
            );
        } else {
            // If either end color is missing (0), a solid startColor fill is used. With only
            // startColor set the fill is flat startColor; with neither set it is color 0.
            if (startColor == 0 || endColor == 0) {
                applyBackground(
                        GradientBackground.newBuilder()
                                .setColor(startColor)
                                .setStroke(strokeColor, stroke)
                                .setCornerRadius((int) radius)
                                .build()
                );
            } else {
                applyBackground(
                        GradientBackground.newBuilder()
                                .setStartColor(startColor)
                                .setEndColor(endColor)
                                .setCornerRadius((int) radius)
                                .setOrientation(toOrientation(orientation))
                                .setStroke(strokeColor, stroke)
                                .build()
                );
            }
        }

        setLabelText(spaceDelimitedChars);
        setLabelSize(textSize);
        setLabelColor(textColor);
        setBold(bold);

        // Every attribute has been read into a local by now; the TypedArray must not be touched
        // after recycling.
        typedArray.recycle();
    }

    @NonNull
    private GradientDrawable.Orientation toOrientation(int orientation) {
        switch (orientation) {
            case 1:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case 2:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 3:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 4:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    @NonNull
    public OsmButtonView applyBackground(@NonNull Drawable background) {
        setBackground(background);
        return this;
    }

    @NonNull
    public OsmButtonView setLabelText(@Nullable String text) {
        textView.setText(text);
        return this;
    }

    @NonNull
    public OsmButtonView setBold(boolean bold) {
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    @NonNull
    public OsmButtonView setLabelColor(@ColorInt int color) {
        textView.setTextColor(color);
        return this;
    }

    @NonNull
    public OsmButtonView setLabelSize(float textSize) {
        // The size is applied in raw pixels, so it does not scale with the user's font size
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    @NonNull
    public String getText() {
        return textView.getText().toString();
    }
}
