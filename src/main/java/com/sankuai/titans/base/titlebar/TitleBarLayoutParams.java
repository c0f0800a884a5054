/*
 * Layout parameters for TitleBarView children that add title and subtitle text, a primary flag, an
 * exact-width flag and a width weight; they come from sizes, from XML through the TitleBarAttrs
 * styleable, or from other params.
 */
package com.sankuai.titans.base.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sankuai.titans.base.TitleBarAttrs;

public class TitleBarLayoutParams extends ViewGroup.LayoutParams {
    public boolean exactWidth;
    public boolean primary;
    public String subtitleText;
    public String titleText;
    public double weight;

    public TitleBarLayoutParams(int width, int height) {
        super(width, height);
    }

    public TitleBarLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, TitleBarAttrs.layout);

        if (a != null) {
            try {
                titleText = a.getString(TitleBarAttrs.layoutTitle);
                subtitleText = a.getString(TitleBarAttrs.layoutSubtitle);
                primary = a.getBoolean(TitleBarAttrs.layoutPrimary, false);
                exactWidth = a.getBoolean(TitleBarAttrs.layoutExactWidth, false);
                // Clamps the weight into 0..1, so 1.5 becomes 1 and -0.2 becomes 0; an absent
                // weight is 0, which the measuring code treats as no weight.
                weight = Math.max(0, Math.min(a.getFloat(TitleBarAttrs.layoutWeight, 0), 1));
            } finally {
                // Recycling in finally returns the TypedArray even when reading an attribute
                // throws.
                a.recycle();
            }
        }
    }

    public TitleBarLayoutParams(ViewGroup.LayoutParams source) {
        super(source);

        // Plain LayoutParams give only width and height; the extra fields keep false, null and 0.
        if (source instanceof TitleBarLayoutParams) {
            TitleBarLayoutParams other = (TitleBarLayoutParams) source;
            titleText = other.titleText;
            subtitleText = other.subtitleText;
            primary = other.primary;
            exactWidth = other.exactWidth;
            weight = other.weight;
        }
    }
}
