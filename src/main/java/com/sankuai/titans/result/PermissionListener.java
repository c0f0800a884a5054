/*
 * Reports permission failures: onRejected names a permission and onDenied takes none;
 * PictureHelper calls only onDenied.
 */
package com.sankuai.titans.result;

public interface PermissionListener {

    void onRejected(String permission);

    void onDenied();
}
