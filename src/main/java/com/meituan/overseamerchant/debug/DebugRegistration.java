/*
 * Turns network mocking on and off for debugging: registering a key enables the network library's
 * debug mode, asks the mock manager to register it, and stores the key in DebugConfig only on
 * success, while a failure runs reset to disable debug mode, stop mocking and clear the stored
 * key. register adds success and failure toasts and forwards the outcome to an optional caller
 * callback; registerQuietly does neither.
 */
package com.meituan.overseamerchant.debug;

import android.content.Context;

import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.utils.ToastUtils;

public class DebugRegistration {

    public static boolean isDebugEnabled() {
        return DebugConfig.Companion.getInstance().getHasMockUrl();
    }

    public static String getDebugKey() {
        return DebugConfig.Companion.getInstance().getMockUrl();
    }

    public static void reset() {
        NVGlobal.setDebug(false);
        NVAppMockManager.instance().mock(false);
        DebugConfig.Companion.getInstance().setMockUrl("");
    }

    public static void registerQuietly(String key) {
        // Debug mode is switched on before the outcome is known; a failed registration switches it
        // back off through reset.
        NVGlobal.setDebug(true);
        NVAppMockManager.instance().registerMock(key, new NVAppMockManager.RegisterCallback() {
            @Override
            public void failed(String msg) {
                reset();
            }

            @Override
            public void success() {
                DebugConfig.Companion.getInstance().setMockUrl(key);
            }
        });
    }

    public static void register(final Context context, final String key, final NVAppMockManager.RegisterCallback callback) {
        NVGlobal.setDebug(true);
        NVAppMockManager.instance().registerMock(key, new NVAppMockManager.RegisterCallback() {
            @Override
            public void failed(String msg) {
                ToastUtils.INSTANCE.showToast(context, context.getString(R.string.debug_register_failed));
                reset();
                // The caller callback may be null; the toast and reset run first either way.
                if (null != callback) {
                    callback.failed(msg);
                }
            }

            @Override
            public void success() {
                ToastUtils.INSTANCE.showToast(context, context.getString(R.string.debug_register_success));
                DebugConfig.Companion.getInstance().setMockUrl(key);
                if (null != callback) {
                    callback.success();
                }
            }
        });
    }
}
