/*
 * Lists one group of accounts under a single title row and tracks which account the user tapped.
 * Adapter position 0 is the title (view type 1) and positions 1 to n are accounts (type 2), so a
 * row's data index is its position minus one. onBindViewHolder stores that index as the row's tag,
 * onItemClick reads it back into selectedPosition, and getSelectedAccount maps it to an account.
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
 * 带一个分组标题的账号列表适配器
 */
public class GroupAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {

    /**
     * An index into accounts, not an adapter position; -1 means nothing is chosen yet.
     */
    private int selectedPosition = -1;
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();
    private final String label;

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach it.
     */
    public GroupAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts, String label) {
        this.accounts.addAll(accounts);
        this.label = label;
    }

    private void onItemClick(View v) {
        int itemPosition = (int) v.getTag();
        if (selectedPosition != itemPosition) {
            selectedPosition = itemPosition;
            // Rebinds every row so the old row's indicator clears and the new one shows as
            // selected.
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
        if (getItemViewType(position) == 2) {
            // Skips the title row: with 3 accounts there are 4 items, and position 2 shows
            // accounts.get(1).
            int dataPosition = position - 1;
            holder.itemView.findViewById(ViewIds.selectIndicator).setSelected(dataPosition == selectedPosition);
            ((TextView) holder.itemView.findViewById(ViewIds.tvCustomerName)).setText(accounts.get(dataPosition).getCustomerName());
            holder.itemView.setTag(dataPosition);
        }
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The single title row gets its label once, at creation, since onBindViewHolder does
            // nothing for type 1.
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAccountGroupTitle, parent, false);
            ((TextView) v.findViewById(ViewIds.tvGroupTitle)).setText(label);
            return new AccountViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAccount, parent, false);
            v.setOnClickListener(view -> onItemClick(view));
            return new AccountViewHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the title row.
        return accounts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }
}
