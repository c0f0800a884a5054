package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

/**
 * 账号列表基类
 */
public abstract class BaseAccountAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * 获取选中的账号，未选中时返回 null
     *
     */
    @Nullable
    public abstract CustomerAccountInfo.AccountInfo getSelectedAccount();
}
