/*
 * Switches the app's requests onto a mock server. The mock flag and mock base URL are handed to
 * the shared NVNetworkMockInterceptor, which passes them on to RxNVNetworkMockInterceptor.
 * registerMock derives the mock base URL from a registration URL and sets it first. It then sends
 * a GET to that URL through RxForkHttpService on an io thread and reports the outcome to a
 * RegisterCallback on the Android main thread.
 */
package com.dianping.nvnetwork;

import android.net.Uri;

import com.dianping.nvnetwork.fork.RxForkHttpService;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NVAppMockManager {

    /**
     * volatile so that the double-checked lock in instance() hands other threads a fully built
     * object.
     */
    private static volatile NVAppMockManager instance = null;

    public static NVAppMockManager instance() {
        if (instance == null) {
            synchronized (NVAppMockManager.class) {
                if (instance == null) {
                    instance = new NVAppMockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Defaults switchTunnelAddress to true.
     */
    public void mock(boolean mock) {
        mock(mock, true);
    }

    public void mock(boolean mock, boolean switchTunnelAddress) {
        NVNetworkMockInterceptor.instance().mock(mock, switchTunnelAddress);
    }

    public void setMockUrl(String mockUrl) {
        NVNetworkMockInterceptor.instance().setMockUrl(mockUrl);
    }

    public void registerMock(String registerUrl, final RegisterCallback callback) {
        Uri uri = Uri.parse(registerUrl);
        String mockUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
        NVNetworkMockInterceptor.instance().setMockUrl(mockUrl);

        // The request carries the device's union id in the MKUnionId header.
        Request request = new Request.Builder()
                .url(registerUrl)
                .addHeaders("MKUnionId", NVGlobal.unionid())
                .get();
        // Passes 3 to exec; results are observed on the main thread, so both callbacks below run
        // there.
        RxForkHttpService.instance(NVGlobal.context())
                .exec(request, 3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // Mocking is switched on for any delivered response, even a failed one,
                        // before the callback runs.
                        mock(true);

                        if(callback != null) {
                            if(response.isSuccess()) {
                                callback.success();
                            } else {
                                // Falls back to the text "error." when the response has no error
                                // object.
                                callback.failed(response.error() != null ? response.error().toString() : "error.");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // With no callback, the error is dropped without a stack trace; on this
                        // path mocking is left unchanged.
                        if(callback != null) {
                            throwable.printStackTrace();
                            callback.failed(throwable.getMessage());
                        }
                    }
                });
    }

    public interface RegisterCallback {
        void success();

        void failed(String error);
    }

}
