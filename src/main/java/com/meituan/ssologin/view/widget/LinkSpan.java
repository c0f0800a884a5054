/*
 * Styles a clickable text span with a fixed color and an optional underline. The click handler is
 * empty, so a click has no effect unless a subclass overrides onClick.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private Context context;
    private boolean underline; //是否添加下划线
    private int color; //文字颜色

    public LinkSpan(Context context, int color, boolean underline) {
        this.context = context;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
