/*
 * Callbacks a view implements to show loading progress and report failure or success.
 */
package com.meituan.epassport.manage;

public interface LoadView {
    boolean isActive();

    void showProgress();

    void hideProgress();

    void onFail(String error);

    void onSuccess();
}
