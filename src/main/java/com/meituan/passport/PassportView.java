/*
 * Adds a loading-state toggle and a dismiss action to the click callback inherited from
 * ViewCallback.
 */
package com.meituan.passport;

public interface PassportView extends ViewCallback {

    void setLoading(boolean isLoading);

    void dismiss();
}
