/*
 * LayoutInflater factory that lets the AppCompat delegate build each view and then sets any
 * android:text resource id again, so TextView text is looked up once more through the view's
 * resources.
 */
package com.sankuai.i18n.decor;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LocalizedLayoutFactory
        implements
        LayoutInflater.Factory2 {

    private AppCompatDelegate delegate;

    public LocalizedLayoutFactory(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    private void applyTextAttribute(View view, Context context, AttributeSet attrs) {
        if (view instanceof TextView) {
            // Gives 0 when the attribute is absent or holds literal text instead of a resource
            // reference, and in those cases the text is left as inflated.
            final int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textResId != 0) {
                final TextView tv = (TextView) view;
                tv.setText(textResId);
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returning null from the older overload lets the inflater fall back to its own view
        // creation.
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The delegate may return null for unknown tags; instanceof then fails and the null is
        // passed on.
        View view = delegate.createView(parent, name, context, attrs);
        applyTextAttribute(view, context, attrs);
        return view;
    }
}
