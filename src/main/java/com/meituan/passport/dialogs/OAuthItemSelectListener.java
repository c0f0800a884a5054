/*
 * Adapts OAuthButtonList's item-click callback into OAuthDialog.onItemSelect, passing the chosen
 * OAuthItem unchanged. Instances come from create, since the constructor is private.
 */
package com.meituan.passport.dialogs;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.OAuthButtonList;

final class OAuthItemSelectListener implements OAuthButtonList.OnItemClickListener {
    private final OAuthDialog dialog;

    private OAuthItemSelectListener(OAuthDialog dialog) {
        this.dialog = dialog;
    }

    public static OAuthButtonList.OnItemClickListener create(OAuthDialog dialog) {
        return new OAuthItemSelectListener(dialog);
    }

    @Override
    public void onItemClick(OAuthItem item) {
        this.dialog.onItemSelect(item);
    }
}
