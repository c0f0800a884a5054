/*
 * Generic list adapter base that keeps its own copy of the item list and reports its size and
 * items to the list view. It gives subclasses a context, an inflater and a Picasso instance for
 * building rows; subclasses still supply getView.
 */
package com.sankuai.android.spawn.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
    protected Context context;
    protected List<T> items;
    protected Picasso picasso;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context)
    {
        this(context, null);
    }

    public void setItems(List<T> data)
    {
        // Copying means later edits to the caller's list don't reach the adapter; null empties it,
        // so the count becomes 0.
        if (data == null)
            items = null;
        else
            items = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    public BaseListAdapter(Context context, List<T> data)
    {
        this.context = context;
        // Picasso is built from the application context, not the passed one.
        this.picasso = Picasso.with(context.getApplicationContext());
        if (data != null)
            items = new ArrayList<T>(data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i)
    {
        // Null while the list is unset; otherwise an out-of-range index throws
        // IndexOutOfBoundsException.
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position serves as the id, so ids shift when items move.
        return i;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

}
