/*
 * Lets callers start, finish and read activities and their intents through an implementer instead
 * of holding an Activity directly.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;

/**
 * 封装Activity相关操作的宿主接口
 */
public interface ActivityHost {
    void startActivity(Intent intent);
    void finish();
    void startActivityForResult(Intent intent,int requestCode);
    Activity getActivity();
    Intent getIntent();
}
