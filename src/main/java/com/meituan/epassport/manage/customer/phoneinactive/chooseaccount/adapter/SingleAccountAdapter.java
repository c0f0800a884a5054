/*
 * Lists accounts without any title rows and tracks the one the user tapped. Adapter position and
 * list index are the same here. onBindViewHolder tags each row with its position, onItemClick
 * stores that tag in selectedPosition, and getSelectedAccount reads the account at that index.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.AccountViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 无分组标题的账号列表适配器
 */
public class SingleAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {

    /**
     * Stays -1 until a row is tapped, so getSelectedAccount returns null until then.
     */
    private int selectedPosition = -1;
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();

    public SingleAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts) {
        this.accounts.addAll(accounts);
    }

    private void onItemClick(View v) {
        int itemPosition = (int) v.getTag();
        // Tapping the row that is already selected changes nothing; tapping another row rebinds
        // every row so only the new one shows as selected.
        if (selectedPosition != itemPosition) {
            selectedPosition = itemPosition;
            notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        if (selectedPosition >= 0 && selectedPosition < accounts.size()) {
            return accounts.get(selectedPosition);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        holder.itemView.findViewById(ViewIds.selectIndicator).setSelected(position == selectedPosition);
        ((TextView) holder.itemView.findViewById(ViewIds.tvCustomerName)).setText(accounts.get(position).getCustomerName());
        // The tag is set on every bind because recycled views move between positions.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row is an account row, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAccount, parent, false);
        v.setOnClickListener(view -> onItemClick(view));
        return new AccountViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // No title rows, so the count equals the account count; an empty list shows no rows.
        return accounts.size();
    }

}
