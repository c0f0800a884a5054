/*
 * Lists two groups of accounts, each under its own title row, with one selection across both. Rows
 * run: first title at 0, accounts at 1 to a, second title at a+1, then otherAccounts up to a+b+1,
 * where a and b are the group sizes. Accounts in both groups share one index space, 0 to a+b-1.
 * onBindViewHolder stores that index as each row's tag, onItemClick copies it into
 * selectedPosition, and getSelectedAccount splits it back into a group and an index.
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
 * 带两个分组标题的账号列表适配器
 */
public class MixedAccountAdapter extends BaseAccountAdapter<AccountViewHolder> {

    /**
     * A combined index: below accounts.size() it points into the first group, and from there on
     * into otherAccounts, offset by accounts.size().
     */
    private int selectedPosition = -1;
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();
    private final List<CustomerAccountInfo.AccountInfo> otherAccounts = new ArrayList<>();
    private String firstLabel;
    private String secondLabel;

    public MixedAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts, List<CustomerAccountInfo.AccountInfo> otherAccounts, String firstLabel, String secondLabel) {
        this.accounts.addAll(accounts);
        this.otherAccounts.addAll(otherAccounts);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    private void onItemClick(View v) {
        int itemPosition = (int) v.getTag();
        if (selectedPosition != itemPosition) {
            selectedPosition = itemPosition;
            notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        // Example with a = 2 and b = 3: selectedPosition 3 is past the first group, so it returns
        // otherAccounts.get(1); -1 returns null.
        if (selectedPosition >= 0 && selectedPosition < accounts.size()) {
            return accounts.get(selectedPosition);
        } else if (selectedPosition >= accounts.size() && selectedPosition < accounts.size() + otherAccounts.size()) {
            return otherAccounts.get(selectedPosition - accounts.size());
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            // Both title types share one layout, so each title text is set here at bind time
            // rather than at creation.
            case 1:
                ((TextView) holder.itemView.findViewById(ViewIds.tvGroupTitle)).setText(firstLabel);
                break;
            case 2:
                ((TextView) holder.itemView.findViewById(ViewIds.tvGroupTitle)).setText(secondLabel);
                break;
            case 3:
                // Only one title row comes before the first group.
                int dataPosition1 = position - 1;
                holder.itemView.findViewById(ViewIds.selectIndicator).setSelected(dataPosition1 == selectedPosition);
                ((TextView) holder.itemView.findViewById(ViewIds.tvCustomerName)).setText(accounts.get(dataPosition1).getCustomerName());
                holder.itemView.setTag(dataPosition1);
                break;
            case 4:
                // Two title rows come before the second group, so the combined index is position
                // minus 2; with a = 2, position 4 gives index 2, shown from otherAccounts.get(0).
                int dataPosition2 = position - 2;
                holder.itemView.findViewById(ViewIds.selectIndicator).setSelected(dataPosition2 == selectedPosition);
                ((TextView) holder.itemView.findViewById(ViewIds.tvCustomerName)).setText(otherAccounts.get(dataPosition2 - accounts.size()).getCustomerName());
                holder.itemView.setTag(dataPosition2);
        }
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both title types use the title layout; every other type is a clickable account row.
        if (viewType == 1 || viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAccountGroupTitle, parent, false);
            return new AccountViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAccount, parent, false);
            v.setOnClickListener(view -> onItemClick(view));
            return new AccountViewHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra items for the two title rows.
        return accounts.size() + otherAccounts.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With a = 2 this is 3: positions 1 and 2 are first-group accounts (type 3), and 4 onward
        // are second-group accounts (type 4). With an empty first group the second title sits at
        // 1, right after the first.
        final int secondGroupHeaderPosition = accounts.size() + 1;
        if (position == 0) {
            return 1;
        } else if (position == secondGroupHeaderPosition) {
            return 2;
        } else if (position < secondGroupHeaderPosition) {
            return 3;
        } else {
            return 4;
        }
    }
}
