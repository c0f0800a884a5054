/*
 * Toolbar that inflates its own title, subtitle, action and divider views and styles them from XML
 * attributes. The title getters and setters are overridden to use the inflated title view. The
 * fluent setters return this toolbar so calls can be chained.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.StyleableAttrs;

public class TitleToolbar extends Toolbar {

    private TextView actionView;
    private TextView titleView;
    private TextView subtitleView;
    private View dividerView;

    protected boolean subtitleEnabled;

    public TitleToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout and returns this toolbar, so the lookups
        // search the inflated children.
        Toolbar view = (Toolbar) inflate(getContext(), LayoutRes2.titleToolbar, this);
        actionView = (TextView) view.findViewById(IdRes2.toolbarAction);
        titleView = (TextView) view.findViewById(IdRes2.toolbarTitle);
        subtitleView = (TextView) view.findViewById(IdRes2.toolbarSubtitle);
        dividerView = view.findViewById(IdRes2.toolbarDivider);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the views keep the layout's defaults and subtitleEnabled stays
        // false.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.TitleToolbar);
        String title = array.getString(StyleableAttrs.TitleToolbar_title);
        String subtitle = array.getString(StyleableAttrs.TitleToolbar_subtitle);
        // Sizes are read as plain floats defaulting to 15 and applied in sp: setTextSize(float)
        // uses sp, and the subtitle passes sp explicitly.
        float titleTextSize = array.getFloat(StyleableAttrs.TitleToolbar_titleTextSize, 15);
        float subtitleTextSize = array.getFloat(StyleableAttrs.TitleToolbar_subtitleTextSize, 15);
        subtitleEnabled = array.getBoolean(StyleableAttrs.TitleToolbar_subtitleEnabled, false);
        // The divider is shown unless the attribute turns it off.
        boolean divider = array.getBoolean(StyleableAttrs.TitleToolbar_showDivider, true);

        actionView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.toolbarText));

        titleView.setText(title);
        titleView.setTextSize(titleTextSize);
        titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.toolbarText));

        subtitleView.setText(subtitle);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleTextSize);
        subtitleView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), ColorRes2.toolbarText));

        dividerView.setVisibility(divider ? VISIBLE : GONE);
        array.recycle();
    }

    public Toolbar setBarColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public Toolbar setActionClickListener(OnClickListener listener) {
        if (actionView != null) {
            actionView.setOnClickListener(listener);
        }
        return this;
    }

    public Toolbar setActionIcon(Drawable drawable) {
        actionView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public Toolbar setSubtitleColor(int color) {
        // When the subtitle was not enabled through attributes, the colour call is ignored but the
        // chain still continues.
        if (!subtitleEnabled) {
            return this;
        }
        subtitleView.setTextColor(color);
        return this;
    }

    public Toolbar setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * Title calls are routed to the inflated title view instead of the Toolbar's built-in title,
     * so getTitle returns what setTitle wrote here.
     */
    @Override
    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence text) {
        this.titleView.setText(text);
    }
}
