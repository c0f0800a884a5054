/*
 * Contract for a screen that receives loaded CategoryInfo or a load error, on top of LoadingHost's
 * loading calls.
 */
package com.meituan.epassport.manage.customerv2.verification;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;

public interface CategoryVerificationView extends LoadingHost {
    void showCategories(CategoryInfo categoryInfo);

    void onCategoryError(Throwable throwable);
}
