package com.meituan.passport;

import com.meituan.overseamerchant.R;

/** The themes of the passport SDK's slide-up dialogs and of its permission dialog. */
public final class CommonIds {
    public static final int styleSlideDialogPhone = R.style.PassportSlideDialog;
    public static final int styleSlideDialogTablet = R.style.PassportSlideDialog_Tablet;
    public static final int permissionDialogTheme = R.style.PassportPermissionDialog;

    private CommonIds() {
    }
}
