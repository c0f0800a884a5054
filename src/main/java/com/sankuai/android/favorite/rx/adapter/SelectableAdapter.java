/*
 * Adds a selection list on top of BaseListAdapter. Items are matched by equals, and each change
 * made through these methods redraws the list.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.content.Context;

import com.sankuai.android.spawn.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T> extends BaseListAdapter<T> {

    List<T> selectedItems = new ArrayList<T>();

    public SelectableAdapter(Context context) {
        super(context);
    }

    public void removeAt(int position) {
        removeItem(getItem(position));
    }

    /**
     * Only deselects the item and leaves the adapter's data unchanged.
     */
    public void removeItem(T t) {
        selectedItems.remove(t);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    public List<T> getSelectedItems() {
        // Returns the live list, so a caller that modifies it changes the selection without a
        // redraw.
        return selectedItems;
    }

    public boolean isSelectedAt(int position) {
        T item = getItem(position);
        return isSelected(item);
    }

    public boolean isSelected(T t) {
        return selectedItems.contains(t);
    }

    public void addAt(int position) {
        addItem(getItem(position));
    }

    /**
     * Does not check for duplicates; toggleAt checks first, so it never adds an item twice.
     */
    public void addItem(T t) {
        selectedItems.add(t);
        notifyDataSetChanged();
    }

    public void toggleAt(int position) {
        if (isSelectedAt(position)) {
            removeAt(position);
        } else {
            addAt(position);
        }
    }
}
