/*
 * Plain RecyclerView holder used for both account rows and group title rows; adapters look up
 * child views through itemView.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * AccountViewHolder账号view 的 容器
 */
public class AccountViewHolder extends RecyclerView.ViewHolder {
    public AccountViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
