/*
 * Registers a HornManager callback under "uploader". Enabled updates pass the raw result string to
 * KiteFly.flush, and disabled ones only log. Calling flush only registers the listener, so
 * KiteFly.flush runs later, once per enabled update.
 */
package com.meituan.android.common.babel;

import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.utils.Logw;

class BabelFlusher {

    /**
     * 监听Uploader配置，开启时交给KiteFly刷新
     */
    static void flush() {
        HornManager.register("uploader", new HornCallback() {

            @Override
            public void onChanged(boolean enable, String result) {
                Logw.d("FLY_DEBUG", "enable:" + enable);
                Logw.d("FLY_DEBUG", "result:" + result);
                if (enable) {
                    KiteFly.flush(result);
                }
            }
        });
    }
}
