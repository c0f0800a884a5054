package com.meituan.ssologin.view.widget;

import android.view.View;

import com.meituan.ssologin.entity.SelectAccountInfo;

/**
 * A tap on one account of the select-account list.
 */
public interface OnAccountItemClickListener {
    void onAccountItemClick(View v, SelectAccountInfo account, int position);
}
