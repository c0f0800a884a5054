/*
 * Fills EPassportDropDown's list with one text row per DropDownItem, showing the item's name in
 * the dropdown text color. Rows are inflated once and then reused through a view holder kept in
 * the view's tag. A row click first dismisses the owning dropdown's popup, then passes the clicked
 * item to the dropdown's item click listener if one is set.
 */
package com.meituan.epassport.base.widgets.dropdown;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;

import java.util.ArrayList;
import java.util.List;

public class DropDownAdapter<T extends DropDownItem> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected EPassportDropDown dropDown;

    public DropDownAdapter(Context context, EPassportDropDown dropDown) { //需要传入DropDown，主要在Item被点击时触发OnItemClickListener
        this.context = context;
        this.dropDown = dropDown;
        this.items = new ArrayList<>();
    }

    private void onItemClick(int position, View view) {
        // Guards against a stale position after the list has shrunk.
        if (items != null && position < items.size()) {
            dropDown.dismissPopup();
            if (dropDown.getOnItemClickListener() != null) {
                dropDown.getOnItemClickListener().onItemClick(items.get(position));
            }
        }
    }

    private void bindView(DropDownViewHolder viewHolder, int position) {
        if (position < 0 || items == null || items.isEmpty()) {
            return;
        }
        String name = items.get(position).getName();
        // A null name is shown as blank text instead of being passed to setText.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        viewHolder.textView.setText(name);
        viewHolder.textView.setTextColor(context.getResources().getColor(ColorRes2.dropDownItemText));
    }

    public void setItems(List<T> items) {
        // Null or empty input clears the current list in place. A non-empty list is stored by
        // reference, so this also empties whichever list the caller last passed in.
        if (items == null || items.isEmpty()) {
            if (this.items != null) {
                this.items.clear();
            }
            notifyDataSetChanged();
        } else {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DropDownViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes2.dropDownItem, parent, false);
            viewHolder = new DropDownViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DropDownViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        convertView.setOnClickListener((View v) -> onItemClick(position, v));
        return convertView;
    }

    private static class DropDownViewHolder {
        TextView textView;

        public DropDownViewHolder(View view) {
            textView = view.findViewById(IdRes2.dropDownItemText);
        }
    }
}
