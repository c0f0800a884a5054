package com.meituan.android.mtnb.system;

interface OnGetContactPermissionListener {
    void onGetContactPermission(boolean authoried);
}
