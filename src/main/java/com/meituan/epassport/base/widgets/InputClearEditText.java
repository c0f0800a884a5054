/*
 * EditText with a trailing clear icon, built on IconEditText's icon support. The icon set is
 * recomputed after every text change, at construction and on focus changes, and it contains the
 * clear icon only when the text is non-empty and the view is enabled. Losing focus applies an
 * empty set. Icons, sizes and click listeners are passed to applyIcons as parallel arrays indexed
 * alike, matched to the clear icon by identity.
 */
package com.meituan.epassport.base.widgets;

import com.meituan.epassport.base.ui.IconEditText;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.StyleableAttrs;

import java.util.ArrayList;

public class InputClearEditText extends IconEditText {

    /**
     * Compared by reference in getIconSizes and getIconListeners to pick its size and listener.
     */
    private Drawable clearIcon;
    /**
     * Reused across calls and cleared each time, so only the array returned by getIcons reflects
     * the current state.
     */
    private ArrayList<Drawable> activeIcons;

    /**
     * Both default to the inherited defaultIconSize and are overridden by the XML dimensions when
     * present.
     */
    private int clearIconWidth = defaultIconSize, clearIconHeight = defaultIconSize;

    private OnClickListener clearClickListener;
    /**
     * Optional replacement for the default behavior. When it is set, tapping the icon no longer
     * clears the text.
     */
    private OnClickListener clearIconClickListener;

    private class ClearIconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (InputClearEditText.this.clearIconClickListener != null) {
                InputClearEditText.this.clearIconClickListener.onClick(view);
            } else {
                // Clearing fires the text watcher, which recomputes the icons and removes the
                // clear icon because the text is now empty.
                InputClearEditText.this.setText("");
            }


        }

    }

    public InputClearEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Without attributes the clear icon keeps the default size.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.InputClearEditText);
            clearIconWidth =
                    typedArray.getDimensionPixelSize(StyleableAttrs.InputClearEditText_clearIconWidth, defaultIconSize);
            clearIconHeight =
                    typedArray.getDimensionPixelSize(StyleableAttrs.InputClearEditText_clearIconHeight, defaultIconSize);
            typedArray.recycle();
        }

        clearIcon = getContext().getResources().getDrawable(DrawableRes2.ic_input_clear);
        clearClickListener = new ClearIconClickListener();
        Drawable[] icons = getIcons();
        // Applied once at construction so that text already present on creation gets its icon.
        applyIcons(icons, getIconSizes(icons), getIconListeners(icons));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Drawable[] icons = getIcons();
                applyIcons(icons, getIconSizes(icons), getIconListeners(icons));
            }
        });
    }

    private Drawable[] getIcons() {
        if (activeIcons == null) {
            activeIcons = new ArrayList<>();
        }
        activeIcons.clear();
        // Both conditions are required, so a disabled field never shows the clear icon.
        if (!TextUtils.isEmpty(getText().toString()) && isEnabled()) {
            activeIcons.add(clearIcon);
        }
        return activeIcons.toArray(new Drawable[activeIcons.size()]);
    }

    private int[][] getIconSizes(Drawable[] icons) {
        // An empty icon set yields null sizes and listeners rather than empty arrays.
        if (icons == null || icons.length <= 0) {
            return null;
        } else {
            int[][] sizes = new int[icons.length][];
            for (int i = 0; i < icons.length; ++i) {
                Drawable icon = icons[i];
                sizes[i] = new int[2];
                if (icon == clearIcon) {
                    sizes[i][0] = clearIconWidth;
                    sizes[i][1] = clearIconHeight;
                } else {
                    // Icons other than the clear icon fall back to their intrinsic size.
                    sizes[i][0] = icon.getIntrinsicWidth();
                    sizes[i][1] = icon.getIntrinsicHeight();
                }
            }
            return sizes;
        }
    }

    private OnClickListener[] getIconListeners(Drawable[] icons) {
        if (icons == null || icons.length <= 0) {
            return null;
        } else {
            OnClickListener[] listeners = new OnClickListener[icons.length];
            for (int i = 0; i < icons.length; ++i) {
                if (icons[i] == clearIcon) {
                    listeners[i] = clearClickListener;
                } else {
                    listeners[i] = null;
                }
            }
            return listeners;
        }
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus re-applies the current set, while losing focus applies none, which removes
        // the clear icon.
        Drawable[] icons = focused ? getIcons() : new Drawable[0];
        applyIcons(icons, getIconSizes(icons), getIconListeners(icons));
    }

    public void setOnClearIconClickListener(OnClickListener listener) {
        this.clearIconClickListener = listener;
    }
}
