/*
 * Handle for a permission rationale dialog: show it, dismiss it, check whether it was released.
 */
package com.sankuai.common.utils.permissionner.dialog;

public interface PermissionDialog {
    void show();

    boolean isReleased();

    void dismiss();
}
