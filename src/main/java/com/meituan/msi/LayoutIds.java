package com.meituan.msi;

import com.meituan.overseamerchant.R;

/** The layouts that the API views inflate. */
public final class LayoutIds {
    public static final int modal = R.layout.msi_modal;
}
