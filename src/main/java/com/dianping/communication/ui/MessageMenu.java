package com.dianping.communication.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The row of actions (copy, ...) shown above a long-pressed message.
 */
public class MessageMenu {

    public interface OnMenuClickListener {
        void onChildClick(View view, int groupPosition, int childPosition);

        boolean onGroupClick(View view, View viewFlipper, int groupPosition);
    }

    private final Context context;
    private PopupWindow popupWindow;

    public MessageMenu(Context context) {
        this.context = context;
    }

    /**
     * Shows the items centred on (centerX, centerY) of the screen; a tap reports the item's
     * position and closes the menu.
     */
    public void show(View anchor, final int groupPosition, int centerX, int centerY, List<String> items,
                     final OnMenuClickListener listener) {
        dismiss();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(0xff4c4c4c);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(0xffffffff);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onChildClick(v, groupPosition, position);
                    }
                }
            });
            row.addView(item);
        }
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, centerX - row.getMeasuredWidth() / 2,
                centerY - row.getMeasuredHeight());
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
