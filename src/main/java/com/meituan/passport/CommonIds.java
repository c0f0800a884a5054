package com.meituan.passport;

import com.meituan.overseamerchant.R;

/** The themes of the passport SDK's slide-up dialogs. */
public final class CommonIds {
    public static final int styleSlideDialogPhone = R.style.PassportSlideDialog;
    public static final int styleSlideDialogTablet = R.style.PassportSlideDialog_Tablet;

    private CommonIds() {
    }
}
