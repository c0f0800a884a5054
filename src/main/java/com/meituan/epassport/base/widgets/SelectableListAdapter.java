package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of a popup's choices, the selected one marked; each row is the given layout (a TextView)
 * or the platform's one-line item.
 */
public class SelectableListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private List<SelectableItem<T>> items;
    private int itemWidth;

    public SelectableListAdapter(Context context, List<SelectableItem<T>> items) {
        this(context, items, android.R.layout.simple_list_item_1);
    }

    public SelectableListAdapter(Context context, List<SelectableItem<T>> items, @LayoutRes int layoutId) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
        this.layoutId = layoutId;
    }

    /**
     * One choice per text, the text also its code and value, each with the given selected state.
     */
    public static List<SelectableItem> createItems(List<String> texts, boolean selected) {
        List<SelectableItem> items = new ArrayList<>();
        for (String text : texts) {
            SelectableItem<String> item = new SelectableItem<>(text, text, text);
            item.setSelected(selected);
            items.add(item);
        }
        return items;
    }

    public List<SelectableItem<T>> getItems() {
        return items;
    }

    public void setItems(List<SelectableItem<T>> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /**
     * Width of each row in pixels; 0 or less keeps the layout's own.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SelectableItem<T> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
        TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        SelectableItem<T> item = getItem(position);
        if (textView != null) {
            textView.setText(item.getText());
        }
        view.setSelected(item.isSelected());
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
            }
        }
        return view;
    }

    /**
     * One choice: the text shown, its short code and the value it stands for.
     */
    public static class SelectableItem<T> {
        private final String text;
        private final String code;
        private final T value;
        private boolean selected;

        public SelectableItem(String text, String code, T value) {
            this.text = text;
            this.code = code;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public String getCode() {
            return code;
        }

        public T getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
