/*
 * Callbacks the add-account presenter uses to hand an error or the new token data back to its
 * screen, on top of the LoadingHost methods.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.LoadingHost;

public interface AddAccountView extends LoadingHost {
    void showError(Throwable error);

    void onAddAccountSuccess(TokenBaseModel data);
}
