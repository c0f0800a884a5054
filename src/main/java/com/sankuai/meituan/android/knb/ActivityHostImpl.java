package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;

/**
 * ActivityHost over the Activity a page is shown in.
 */
class ActivityHostImpl implements ActivityHost {
    private final Activity activity;

    ActivityHostImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Intent getIntent() {
        return activity.getIntent();
    }
}
