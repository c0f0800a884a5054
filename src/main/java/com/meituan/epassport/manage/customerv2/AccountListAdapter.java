/*
 * Adapter for a RecyclerView that lists accounts by login and phone and lets the user pick one.
 * Selection lives in two places: each AccountInfo's select flag, which onBindViewHolder reads, and
 * selectedPosition, which getSelectedAccount reads. A tap on a row or its icon clears every flag,
 * sets the tapped one, and calls notifyDataSetChanged so all visible rows rebind with the new icon
 * state.
 */
package com.meituan.epassport.manage.customerv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * This is the caller's list itself, since the constructor stores the reference, so select
     * flags changed here are visible to whoever passed it in.
     */
    private List<CustomerAccountInfo.AccountInfo> accounts;
    
    /**
     * -1 means nothing is selected yet; getSelectedAccount returns null in that state.
     */
    private int selectedPosition = -1;
    
    private Context context;
    
    public AccountListAdapter(Context context, List<CustomerAccountInfo.AccountInfo> list) {
        this.context = context;
        this.accounts = list;
    }
    
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(context).inflate(LayoutIds.itemAccount, parent, false));
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (this.accounts == null || this.accounts.size() <= position)
            return;
        
        CustomerAccountInfo.AccountInfo bean = this.accounts.get(position);
        
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        viewHolder.loginText.setText(bean.getLogin());
        
        // TextUtils.isEmpty treats null and "" alike, so either one hides the phone line. The else
        // branch sets VISIBLE again because a recycled holder may still be GONE from an earlier
        // row.
        if (TextUtils.isEmpty(bean.getPhone())) {
            viewHolder.phoneText.setVisibility(View.GONE);
        } else {
            viewHolder.phoneText.setText(bean.getPhone());
            viewHolder.phoneText.setVisibility(View.VISIBLE);
        }
        
        // These listeners capture the position of this bind. Every click triggers
        // notifyDataSetChanged, so visible rows are rebound and the captured positions are
        // refreshed.
        viewHolder.itemView.setOnClickListener(v -> {
            onItemClick(position, v);
        });
        viewHolder.selectIcon.setOnClickListener(v -> {
            onSelectClick(position, v);
        });
        
        if (bean.isSelect()) {
            viewHolder.selectIcon.setSelected(true);
            // selectedPosition is updated here and by selectAccount on a click.
            selectedPosition = position;
        } else {
            viewHolder.selectIcon.setSelected(false);
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemCount() {
        return accounts.size();
    }
    
    
    private void onItemClick(int position, View view) {
        selectAccount(position);
        notifyDataSetChanged();
    }
    
    private void onSelectClick(int position, View view) {
        selectAccount(position);
        notifyDataSetChanged();
    }
    
    /**
     * Every item's flag is cleared, including rows never bound, and selectedPosition is set to
     * the new selection.
     */
    private void selectAccount(int position) {
        for (CustomerAccountInfo.AccountInfo account : accounts) {
            account.setSelect(false);
        }
        accounts.get(position).setSelect(true);
        selectedPosition = position;
    }
    
    /**
     * Example: after a tap on the third row, selectedPosition is 2 and this returns
     * accounts.get(2). Before any tap, and before any pre-flagged row is bound, it returns null.
     */
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        if (selectedPosition < 0)
            return null;
        return accounts.get(selectedPosition);
    }
    
    
    static class AccountViewHolder extends RecyclerView.ViewHolder {
        
        TextView loginText;
        TextView phoneText;
        ImageView selectIcon;
        
        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            loginText = itemView.findViewById(ViewIds.itemLogin);
            phoneText = itemView.findViewById(ViewIds.itemPhone);
            selectIcon = itemView.findViewById(ViewIds.itemSelect);
        }
    }
}
