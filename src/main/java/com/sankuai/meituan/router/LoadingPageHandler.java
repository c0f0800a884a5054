/*
 * Base handler whose defaults make the loading page a no-op: no custom view or theme, immediate
 * finish, and results passed through unchanged. Subclasses override individual hooks.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LoadingPageHandler {
    protected View createView(Activity activity) {
        return null;
    }

    protected int getThemeResId() {
        // -1 means no theme; ArbiterLoadingActivity skips applyStyle for it.
        return -1;
    }

    protected void finishPage(Activity activity, Intent intent) {
        // Finishes at once, so a handler that should keep the page visible must override this.
        activity.finish();
    }

    protected boolean interceptStart(Context context, Intent intent, int requestCode, Bundle options) {
        return false;
    }

    protected void onPageDestroy(Activity activity, Intent intent) {

    }

    protected void onPageResult(Activity activity, Intent intent, int requestCode, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }

    protected String[] getRequiredPermissions() {
        return null;
    }
}
