/*
 * Shows a flat list of VerificationAdapterInfo rows in a RecyclerView, drawing each row either as
 * a header or as a regular entry. getItemViewType picks the kind from the row's item type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills that layout's text
 * views and, if a listener has been set, sends taps on the row back with that row's data.
 */
package com.meituan.epassport.manage.customerv2.verification.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customerv2.model.VerificationAdapterInfo;

import java.util.ArrayList;

public class VerificationAdapter extends RecyclerView.Adapter {
    private ArrayList<VerificationAdapterInfo> verificationItems;

    /**
     * Item type 1 marks a header; every other item type value is drawn as a regular entry.
     */
    private static int typeHeader = 1;
    private static int typeItem = 2;

    public interface ItemClickListener {
        void onItemClick(VerificationAdapterInfo item);
    }

    /**
     * Must be set before rows are bound; rows bound while it is null get no click handler.
     */
    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it appear only after a
     * notify call.
     */
    public VerificationAdapter(ArrayList items) {
        this.verificationItems = items;
    }

    @Override
    public int getItemCount() {
        return verificationItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: itemType 1 returns the header type, while 0 or 3 both return typeItem (2).
        if (verificationItems.get(position).getItemType() == typeHeader){
            return typeHeader;
        }
        return typeItem;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Headers use the mode name as their title; entries show the mode name and its hint.
        if (holder instanceof HeaderViewHolder){
            ((HeaderViewHolder)holder).titleView.setText(verificationItems.get(position).getFindCategoryModeName());
        } else {
            ((ItemViewHolder) holder).nameView.setText(verificationItems.get(position).getFindCategoryModeName());
            ((ItemViewHolder) holder).hintView.setText(verificationItems.get(position).getFindCategoryHint());
        }
        if (itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(verificationItems.get(position));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so any value other than the header type inflates
        // the entry layout.
        if (viewType == typeHeader){
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.verificationHeaderItem, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.verificationItem, parent, false));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView hintView;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ViewIds.categoryModeName);
            hintView = (TextView) itemView.findViewById(ViewIds.categoryHint);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.headerTitle);
        }
    }


}
