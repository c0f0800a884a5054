// Stand-in for the share SDK's ViewUtils (not among the sources): binding optional text.
package com.sankuai.android.share.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    /** Shows {@code text} in {@code view}; empty text hides the view so it takes no space. */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
