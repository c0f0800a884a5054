package com.meituan.overseamerchant.debug;

import android.content.Context;

import com.dianping.nvnetwork.e;
import com.dianping.nvnetwork.h;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.utils.ToastUtils;

public class DebugRegistration {

    /**
     * Debug counts as enabled whenever a mock url is stored; the registered key is what gets
     * stored there.
     */
    public static boolean isDebugEnabled() {
        return DebugConfig.Companion.getInstance().hasMockUrl();
    }

    public static String getDebugKey() {
        return DebugConfig.Companion.getInstance().getMockUrl();
    }

    /**
     * Turns both flags off and overwrites the stored key, undoing what a successful registration
     * set.
     */
    public static void reset() {
        h.J(false);
        e.a().b(false);
        DebugConfig.Companion.getInstance().setMockUrl("");
    }

    /**
     * Same flow as register but with no toasts and no caller callback. Failure resets, and success
     * stores the key.
     */
    public static void registerQuietly(String key) {
        h.J(true);
        e.a().d(key, new e.c() {
            @Override
            public void a(String msg) {
                reset();
            }

            @Override
            public void b() {
                // The key is stored only after success, so a failed attempt leaves no key behind.
                DebugConfig.Companion.getInstance().setMockUrl(key);
            }
        });
    }

    public static void register(final Context context, final String key, final e.c callback) {
        h.J(true);
        e.a().d(key, new e.c() {
            @Override
            public void a(String msg) {
                ToastUtils.INSTANCE.showToast(context, context.getString(R.string.debug_register_failed));
                reset();
                // The callback is optional; the toast and reset happen either way.
                if (null != callback) {
                    callback.a(msg);
                }
            }

            @Override
            public void b() {
                ToastUtils.INSTANCE.showToast(context, context.getString(R.string.debug_register_success));
                DebugConfig.Companion.getInstance().setMockUrl(key);
                if (null != callback) {
                    callback.b();
                }
            }
        });
    }
}
