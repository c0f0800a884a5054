/*
 * Shows a list of CustomerBottomInfo rows and marks the one the user taps with a check icon and
 * the selected text color. A click handler set on each holder in onCreateViewHolder records the
 * adapter position, reports the item to the ItemClickListener and then rebinds every row, so only
 * the last tapped row can render as selected. A row renders as selected only when its position
 * matches selectedPosition and its item's isSelect flag is true.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;

import java.util.List;

public class CustomerBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CustomerBottomInfo> items;
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Starts at -1, which matches no position, so no row is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public CustomerBottomAdapter(Context context, List<CustomerBottomInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The check icon is shown at once on the tapped view, and notifyDataSetChanged then rebinds
     * all rows so a previously tapped row is redrawn with the normal color and no icon.
     */
    private void onItemClick(ItemViewHolder viewHolder, View view) {
        selectedPosition = viewHolder.getAdapterPosition();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(items.get(selectedPosition));
        }
        viewHolder.checkIcon.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so the third row has id 2.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list, or a null list, leave the holder's views unchanged.
        if (items != null && items.size() > position) {
            CustomerBottomInfo item = items.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.title.setText(item.getTitle());
            if (position == selectedPosition && item.isSelect()) {
                viewHolder.title.setTextColor(context.getResources().getColor(ColorRes2.selectedTextColor));
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setTextColor(context.getResources().getColor(ColorRes2.normalTextColor));
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(LayoutIds.itemCustomerBottom, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(root);
        // The handler is attached once per holder and reads the holder's adapter position at click
        // time, so a recycled holder reports the item it currently shows.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));
        return viewHolder;
    }

    public interface ItemClickListener {
        void onItemClick(CustomerBottomInfo itemData);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView checkIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(ViewIds.itemTitle);
            checkIcon = itemView.findViewById(ViewIds.itemCheckIcon);
        }
    }
}
