/*
 * Shows a list of AccInfo.Account entries in an Android list widget. setData hands in the list,
 * getCount sizes the list from it, and getView binds one row per account. Each row is inflated
 * once and then reused, with its AccHolder kept in the row's tag so later binds skip the view
 * lookups. A row shows the account's login, plus a number label built from part_key when one is
 * set.
 */
package com.meituan.epassport.modules.password.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.modules.password.model.AccInfo;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /**
     * Held by reference as passed to setData; while it is null the adapter reports zero rows.
     */
    List<AccInfo.Account> mAccounts;

    /**
     * Only swaps the reference; the list widget picks up the new entries the next time it asks the
     * adapter for rows.
     */
    public void setData(List<AccInfo.Account> accounts) {
        mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads straight from the list, so it expects a position below getCount.
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than account
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.biz_pass_word_account_item, parent, false);
            // The holder rides in the tag, so a recycled row reuses the TextViews found here.
            convertView.setTag(new AccHolder(convertView));
        }
        AccHolder holder = (AccHolder) convertView.getTag();
        holder.accountText.setText(mAccounts.get(position).login);
        String code = mAccounts.get(position).part_key;
        // An empty part_key or "0" leaves the number label blank.
        if (!TextUtils.isEmpty(code) && !"0".equals(code)) {
            // The code fills the biz_pw_acc_list format string, e.g. part_key "12" becomes that
            // template with "12" substituted.
            holder.accountNum.setText(
                    String.format(
                            convertView.getContext().getString(R.string.biz_pw_acc_list), code));
        } else {
            // Recycled rows keep their old text, so the blank has to be set explicitly.
            holder.accountNum.setText("");
        }
        return convertView;
    }

    private class AccHolder {
        public TextView accountText;
        public TextView accountNum;

        public AccHolder(View itemView) {
            accountText = itemView.findViewById(R.id.account_text);
            accountNum = itemView.findViewById(R.id.account_num);
        }
    }
}
