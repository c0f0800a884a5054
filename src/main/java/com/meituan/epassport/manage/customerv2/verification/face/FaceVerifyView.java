/*
 * Screen side of face verification: loading, plus advancing past the step.
 */
package com.meituan.epassport.manage.customerv2.verification.face;

import com.meituan.epassport.base.ui.LoadingHost;

public interface FaceVerifyView extends LoadingHost {
    void popFragment();
}
