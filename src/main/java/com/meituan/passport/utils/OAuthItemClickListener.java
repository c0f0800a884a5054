/*
 * Click handler created once per button. It binds one item to the OAuthButtonList that owns it
 * and, when tapped, passes that item to whatever listener the owner holds at that moment; if no
 * listener is set, the tap is ignored.
 */
package com.meituan.passport.utils;

import android.view.View;

import com.meituan.passport.pojo.OAuthItem;

final class OAuthItemClickListener implements View.OnClickListener {
    private final OAuthButtonList owner;
    private final OAuthItem item;

    private OAuthItemClickListener(OAuthButtonList owner, OAuthItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static View.OnClickListener create(OAuthButtonList owner, OAuthItem item) {
        return new OAuthItemClickListener(owner, item);
    }

    @Override
    public void onClick(View v) {
        OAuthButtonList.OnItemClickListener itemClickListener = owner.listener;
        if(itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }

    }
}
