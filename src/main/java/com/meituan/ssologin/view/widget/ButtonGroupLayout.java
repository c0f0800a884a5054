/*
 * Builds a horizontal row of text buttons from a title-to-listener map. The constructor inflates a
 * layout into this RelativeLayout and finds its LinearLayout container. It then adds one TextView
 * per usable entry, in map iteration order, with a thin vertical divider between entries. The
 * color string is parsed for both the button text and the dividers, so it has to be a format
 * Color.parseColor accepts, or construction throws.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.ssologin.IdRes;
import com.meituan.ssologin.LayoutRes;
import com.meituan.ssologin.utils.DpUtils;

import java.util.Iterator;
import java.util.Map;

public class ButtonGroupLayout extends RelativeLayout {

    private LinearLayout buttonContainer;
    private Context context;

    public ButtonGroupLayout(Context context, Map<String, View.OnClickListener> buttons, String strColor) {
        super(context);
        this.context = context;

        addButtons(buttons, strColor);
    }

    /**
     * 主要方法，实现在RelativeLayout里添加LinearLayout并随意添加Button
     */
    private void addButtons(Map<String, View.OnClickListener> buttons, String strColor) {

        //将layout实例化并添加当自己里面
        RelativeLayout.inflate(context, LayoutRes.buttonGroup, this);
        // buttonContainer must exist in the inflated layout; if it is null, the first addView
        // below throws.
        buttonContainer = (LinearLayout) findViewById(IdRes.buttonContainer);


        Iterator<Map.Entry<String, View.OnClickListener>> iterator = buttons.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View.OnClickListener> entry = iterator.next();

            final String title = entry.getKey();
            final View.OnClickListener clickListener = entry.getValue();
            // An entry with an empty title or a null listener adds nothing, neither a button nor a
            // divider.
            if (TextUtils.isEmpty(title) || clickListener == null) {
                continue;
            }

            //添加Button
            TextView Button = new TextView(context);
            Button.setText(title);
            Button.setTextColor(Color.parseColor(strColor));
            Button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            Button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            buttonContainer.addView(Button);

            // The divider check asks the iterator, not the filter above, so a divider is still
            // added when every remaining entry will be skipped.
            if (iterator.hasNext()) {
                //添加分割线
                View splitLine = new View(context);
                splitLine.setBackgroundColor(Color.parseColor(strColor));
                // Each divider is 1dp wide and 20dp tall, with a 16dp margin on each side, and is
                // painted in the same color as the button text.
                LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(DpUtils.dipToPx(context, 1f), DpUtils.dipToPx(context, 20f));
                splitLineParams.setMargins(DpUtils.dipToPx(context, 16f),0,DpUtils.dipToPx(context, 16f),0);
                splitLine.setLayoutParams(splitLineParams);
                buttonContainer.addView(splitLine);
            }

        }
    }
}
