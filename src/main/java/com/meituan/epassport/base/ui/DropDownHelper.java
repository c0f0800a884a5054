/*
 * Builds a styled EPassportDropDown from a list of items and wires up its clicks. toDropDownItems
 * wraps plain strings in AccountHistoryItem objects ready for setData, and createDropDown sets the
 * text, size, arrow icon and padding. Two private handlers route the taps. A tap on the anchor
 * shows the list unless the view is currently selected, in which case it only clears the selected
 * state. A picked item is passed unchanged to the caller's ItemSelectListener.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.widgets.dropdown.AccountHistoryItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.ArrayList;
import java.util.List;

public class DropDownHelper {

    /**
     * Receives whatever object the drop-down reports as chosen; the listener passed to
     * createDropDown must be non-null because notifyItemSelected calls it directly.
     */
    public interface ItemSelectListener {
        void onItemSelected(Object item);
    }

    /**
     * Returns null rather than an empty list for null or empty input, so a caller passing the
     * result on gives setData a null; otherwise each string becomes one AccountHistoryItem in the
     * same order, e.g. ["a","b"] gives two items.
     */
    public static List toDropDownItems(List<String> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        List dropDownItems = new ArrayList();
        for (String item : items) {
            dropDownItems.add(new AccountHistoryItem(item));
        }
        return dropDownItems;
    }

    /**
     * A title is applied only when non-empty. The arrow is a 12dp square converted to pixels and
     * set as the right compound drawable with explicit bounds, since setCompoundDrawables draws
     * nothing for a drawable without bounds.
     */
    public static EPassportDropDown createDropDown(final Context context, List items, String title, final ItemSelectListener listener) {
        final EPassportDropDown dropDown = new EPassportDropDown(context);
        dropDown.setData(items);
        if (!TextUtils.isEmpty(title)) {
            dropDown.setText(title);
        }
        dropDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int size = DensityUtils.dp2px(context, 12.0f);
        // Width wraps the text while height fills the parent, so the drop-down stretches to its
        // container's height.
        dropDown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes2.drop_down_arrow);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            dropDown.setCompoundDrawables(null, null, drawable, null);
        }
        int padding = DensityUtils.dp2px(context, 5.0f);
        dropDown.setPadding(padding, padding, padding, padding);

        dropDown.setOnClickListener(v -> onAnchorClick(dropDown, v));
        dropDown.setOnItemClickListener(item -> notifyItemSelected(listener, item));
        return dropDown;
    }

    /**
     * When v is selected the tap only clears that state and the list is not shown; otherwise
     * target.show() opens it.
     */
    private static void onAnchorClick(EPassportDropDown target, View v) {
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            target.show();
        }
    }

    private static void notifyItemSelected(ItemSelectListener listener, Object item) {
        listener.onItemSelected(item);
    }
}
