package com.sankuai.android.share;

import android.app.Activity;
import android.os.Bundle;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sina.weibo.sdk.WbSdk;

/**
 * Shares the bean in "extra_share_data" to Weibo; RESULT_OK once the Weibo app has it.
 * Messages go to ShareMessageCache under the "hashCode" of the screen that started this one.
 */
public class WeiboShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBaseBean bean = (ShareBaseBean) getIntent().getSerializableExtra("extra_share_data");
        int key = getIntent().getIntExtra("hashCode", 0);
        boolean sent = bean != null && WbSdk.share(this, bean.getTitle(), bean.getDescription(), bean.getUrl());
        if (!sent) {
            ShareMessageCache.putByKey(key, getString(ShareStrings.weiboNotInstalled));
        }
        setResult(sent ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
