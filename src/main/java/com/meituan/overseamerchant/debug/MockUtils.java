/*
 * Turns the network layer's mock mode on and off for debugging and keeps the active mock URL in
 * the debug config repository. startMock and startMockQuietly register a URL with the mock manager
 * and store it only when registration succeeds. On failure they call stopMock, which turns debug
 * mode and mocking off and clears the stored URL. The two start paths differ only in whether
 * toasts are shown.
 */
package com.meituan.overseamerchant.debug;

import android.content.Context;

import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.epassport.utils.ToastUtil;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.qrcode.OsmCouponQRActivity;

public class MockUtils {

    public static void scanMockUrl(Context context) {
        // Delegates to the QR activity's routeUrl helper with the given context.
        OsmCouponQRActivity.routeUrl(context);
    }

    public static boolean isMocking() {
        return DebugConfigRepository.Companion.getInstance().isMocking();
    }

    public static String getMockUrl() {
        return DebugConfigRepository.Companion.getInstance().getMockUrl();
    }

    public static void startMock(Context context, String url) {
        // Debug mode is on before registration and stays on after success; only stopMock turns it
        // off.
        NVGlobal.setDebug(true);
        NVAppMockManager.instance().registerMock(url, new NVAppMockManager.RegisterCallback() {
            @Override
            public void success() {
                ToastUtil.show(context, context.getString(R.string.debug_register_success));
                // Stored only after success, so getMockUrl returns the last URL that registered.
                DebugConfigRepository.Companion.getInstance().setMockUrl(url);
            }

            @Override
            public void failed(String msg) {
                ToastUtil.show(context, context.getString(R.string.debug_register_failed));
                // A failed registration also clears any mock that was active before it.
                stopMock();
            }
        });
    }

    public static void startMockQuietly(String url) {
        NVGlobal.setDebug(true);
        NVAppMockManager.instance().registerMock(url, new NVAppMockManager.RegisterCallback() {
            @Override
            public void success() {
                DebugConfigRepository.Companion.getInstance().setMockUrl(url);
            }

            @Override
            public void failed(String msg) {
                stopMock();
            }
        });
    }

    public static void stopMock() {
        NVGlobal.setDebug(false);
        NVAppMockManager.instance().mock(false);
        // Clears the stored URL by setting it to an empty string.
        DebugConfigRepository.Companion.getInstance().setMockUrl("");
    }
}
