/*
 * Bottom-anchored action sheet whose rows are built at runtime: one centered text row per item,
 * thin dividers between rows, then a thick separator and a cancel row. A listener receives the
 * tapped row's index, or -1 for cancel, and the dialog dismisses itself after each tap. Padding
 * and text size are read from resources at construction. show() then widens the window to nearly
 * screen width and pins it to the bottom.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msi.LayoutIds;
import com.meituan.msi.MsiResourceIdsQuad;
import com.meituan.msi.MsiResourceIdsSingleAlt;
import com.meituan.msi.MsiResourceIdsTriple;
import com.meituan.msi.util.ColorUtils;
import com.meituan.msi.util.DoubleArrays;

import java.util.List;

public class ActionSheetDialog extends Dialog {
    private int horizontalPadding;
    private int verticalPadding;
    private ItemClickListener itemClickListener;
    private LinearLayout container;
    private int textSize;

    public interface ItemClickListener {
        void onItemClick(int index, View itemView);
    }

    public ActionSheetDialog(Context context) {
        this(context, MsiResourceIdsQuad.resourceIdFourth);
    }

    public ActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    /**
     * Inflates the container that setItems fills. It also caches padding and text size so that
     * every rebuilt row uses the same values.
     */
    private void initViews(Context context) {
        container = (LinearLayout) View.inflate(context, LayoutIds.actionSheet, null);
        setContentView(container);
        horizontalPadding =
                context.getResources().getDimensionPixelSize(MsiResourceIdsTriple.resourceIdFirst);
        verticalPadding =
                context.getResources().getDimensionPixelSize(MsiResourceIdsTriple.resourceIdSecond);
        textSize = context.getResources().getInteger(MsiResourceIdsSingleAlt.resourceId);
    }

    /**
     * Clears the container and rebuilds the sheet on each call. A null or empty list leaves the
     * container empty, with no cancel row. Example: items [A, B] produce A, divider, B, separator,
     * cancel, which is five children.
     */
    public void setItems(List<String> items, int textColor) {
        container.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        int totalSize = items.size();
        for (int i = 0; i < totalSize; i++) {
            TextView textView = new TextView(getContext());
            textView.setPadding(
                    horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setText(items.get(i));
            // The tag carries the row's position so the shared click handler can report which row
            // was tapped.
            textView.setTag(i);
            textView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick((Integer) v.getTag(), v);
                            }
                            // Dismisses whether or not a listener is set.
                            dismiss();
                        }
                    });
            container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Dividers go only between rows, never after the last one.
            if (i != totalSize - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(ColorUtils.parseColor("#e5e5e5"));
                container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        View dividerEmpty = new View(getContext());
        dividerEmpty.setBackgroundColor(ColorUtils.parseColor("#c0c0c0"));
        // The heights 1 and 10 are raw pixels, not density-scaled values.
        container.addView(dividerEmpty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));

        TextView cancel = new TextView(getContext());
        cancel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        cancel.setTextColor(textColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(-1, v);
                        }
                        dismiss();
                    }
                });
        container.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Exceptions from the framework dismiss are swallowed, because every click handler calls this
     * unconditionally.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignore) {
        }
        // Window sizing runs even if super.show() threw. The width is screen width minus both
        // paddings, e.g. 1080 − 40 − 30 = 1010 px.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = DoubleArrays.getScreenWidth(getContext());
        lp.width = width - horizontalPadding - verticalPadding;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }
}
