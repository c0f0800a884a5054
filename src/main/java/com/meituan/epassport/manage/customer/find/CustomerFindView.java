/*
 * Callbacks through which the presenter reports request-code and risk-check results back to the
 * screen.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.epassport.base.ui.LoadingHost;

public interface CustomerFindView extends LoadingHost {
    void onYodaSuccess(String responseToken);

    void onYodaError();

    void onLoadError(Throwable throwable);

    void onRequestCodeLoaded(String requestCode);
}
