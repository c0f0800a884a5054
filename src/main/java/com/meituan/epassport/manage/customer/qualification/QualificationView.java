/*
 * Submit outcome callbacks, added to those of LoadingHost.
 */
package com.meituan.epassport.manage.customer.qualification;

import com.meituan.epassport.base.ui.LoadingHost;

public interface QualificationView extends LoadingHost {
    void onSubmitSuccess();

    void onSubmitError(Throwable throwable);
}
