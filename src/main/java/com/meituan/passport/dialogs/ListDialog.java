/*
 * Slide-up list dialog whose rows come from the parent fragment through ListDialogCallback.
 * onCreate fetches the inflater that createItemView needs, onViewCreated asks the parent for items
 * and builds rows with dividers, and onClick starts the dismiss animation before handing item
 * clicks to the parent's listener. Each row carries its item key as a String tag, which is how
 * that listener tells rows apart.
 */
package com.meituan.passport.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.IconIds;
import com.meituan.passport.LayoutIds;
import com.meituan.passport.ViewIds;
import com.meituan.passport.pojo.KeyValue;

import java.util.List;

public class ListDialog extends SlideDialog implements View.OnClickListener {
    private LayoutInflater inflater;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LayoutIds.layoutListDialogContent, container, false);
    }

    /**
     * Uses the inflater from onCreate, so it must not be called earlier; the key goes in the tag,
     * which onClick requires to be a String before forwarding.
     */
    public View createItemView(String key, String text, ViewGroup container) {
        TextView view = (TextView) inflater.inflate(LayoutIds.layoutListItem, container, false);
        view.setText(text);
        view.setOnClickListener(this);
        view.setTag(key);
        return view;
    }

    public LinearLayout.LayoutParams createDividerLayoutParams() {
        // Width -1 is MATCH_PARENT; the height is one pixel.
        return new LinearLayout.LayoutParams(-1, 1);
    }

    public View createDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#C74D4D4D"));
        return view;
    }

    /**
     * Returns the parent fragment as the caller's type, or null when this fragment is not nested
     * in another fragment.
     */
    public <T> T getParentCallback() {
        try {
            // noinspection unchecked
            return (T) getParentFragment();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal starts first, so any click routed here closes the dialog even when nothing is
        // forwarded.
        animateDismiss();
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof String)) return;
        // Looked up on each click, so the parent's current listener is the one used.
        ListDialogCallback callback = getParentCallback();
        if (callback == null) return;
        View.OnClickListener listener = callback.getItemClickListener();
        if (listener == null) return;
        listener.onClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(ViewIds.listItemContainer);
        ListDialogCallback callback = getParentCallback();
        if (callback == null) {
            return;
        }
        List<KeyValue> items = callback.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        int last = items.size() - 1;
        if (last == 0) {
            // A single item is not listed
            return;
        }
        int i = 0;
        for (KeyValue item : items) {
            // For items a, b, c (last = 2): a gets the top background; then come a divider and b;
            // then a divider and c with the bottom background, so dividers only sit between rows.
            View itemView = createItemView(item.key, item.value.getText(), container);
            if (i == 0) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), IconIds.iconListItemTop));
            } else {
                if (i == last) {
                    itemView.setBackground(ContextCompat.getDrawable(getContext(), IconIds.iconListItemBottom));
                }
                container.addView(createDivider(), createDividerLayoutParams());
            }
            ++i;
            container.addView(itemView);
        }
        // Only reached when at least two rows were built; this replaces the background listener
        // SlideDialog set, so background clicks go through onClick and skip onBackgroundClick.
        view.findViewById(ViewIds.dialogBackground).setOnClickListener(this);
        view.findViewById(ViewIds.listDismissArea).setOnClickListener(this);
    }

    /**
     * getItems supplies the rows in display order; getItemClickListener receives the clicked row
     * view, whose tag holds the item key.
     */
    public interface ListDialogCallback {
        List<KeyValue> getItems();

        View.OnClickListener getItemClickListener();
    }
}
