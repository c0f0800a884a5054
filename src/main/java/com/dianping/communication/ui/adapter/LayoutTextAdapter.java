/*
 * Shows a list of strings as rows inflated from a layout the caller chooses, putting the string at
 * each position into that layout's ResIdHolderD.itemText TextView. The same list and layout id
 * also go to ArrayAdapter, which supplies the row count.
 */
package com.dianping.communication.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dianping.communication.ResIdHolderD;

import java.util.List;

public class LayoutTextAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> items;
    private final int layoutResId;

    public LayoutTextAdapter(@NonNull Context context, int layoutResId, @NonNull List<String> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        // Inflating against the parent without attaching gives the row its layout params from that
        // parent while the list view adds the row itself.
        View convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, viewGroup, false);
        // The layout must contain a TextView with this id, or the setText call below fails on
        // null.
        TextView textView = (TextView) convertView.findViewById(ResIdHolderD.itemText);
        // The position indexes the same list handed to the super constructor.
        textView.setText(this.items.get(position));
        return convertView;
    }
}
