/*
 * Singleton front end over ConnectionManager for turning the tunnel on or off and for probing a
 * URL. requestUrl first prepares the URL's scheme and authority on ConnectionManager, then sends a
 * GET through ForkManager. For any response that reaches the success action it enables the tunnel,
 * then reports success or failure to the optional callback. setTunnelEnabled always passes
 * permitSend as true, while applyTunnelState lets the caller choose it.
 */
package com.dianping.nvnetwork;

import android.net.Uri;

import com.dianping.nvnetwork.fork.ForkManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TunnelManager {
    private static volatile TunnelManager instance;

    public static TunnelManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (TunnelManager.class) {
                if (instance == null) {
                    instance = new TunnelManager();
                }
            }
        }
        return instance;
    }

    public void setTunnelEnabled(boolean enabled) {
        applyTunnelState(enabled, true);
    }

    public void applyTunnelState(boolean enabled, boolean permitSend) {
        ConnectionManager.getInstance().setTunnelState(enabled, permitSend);
    }


    public void requestUrl(String url, final ResponseCallback callback) {
        Uri requestURI = Uri.parse(url);
        // Only scheme and encoded authority are kept, so path and query are dropped while any port
        // stays in the authority.
        String host = requestURI.getScheme() + "://" + requestURI.getEncodedAuthority();
        ConnectionManager.getInstance().prepareHost(host);

        Request request = new Request.Builder().url(url)
                .addHeaders("MKUnionId", AppInfo2.getUnionId())
                .get();
        ForkManager.getInstance(AppInfo2.getContext())
                .exec(request, 3)
                .M(AndroidSchedulers.mainThread())
                .g0(rx.schedulers.a.e())
                .e0(new Action1<NetworkResponse>() {
                    @Override
                    public void call(NetworkResponse networkResponse) {
                        // The tunnel is enabled for every response delivered here, whether or not
                        // isSuccess is true; only the callback outcome differs.
                        TunnelManager.this.setTunnelEnabled(true);
                        if (callback != null) {
                            if (networkResponse.isSuccess()) {
                                callback.onSuccess();
                            } else {
                                // A null error is reported as the literal text "error.".
                                callback.onError(networkResponse.getError() != null ? networkResponse.getError().toString() : "error.");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // With no callback the throwable is neither printed nor reported;
                        // getMessage may pass null to onError.
                        if (callback != null) {
                            throwable.printStackTrace();
                            callback.onError(throwable.getMessage());
                        }
                    }
                });
    }


    public interface ResponseCallback {
        void onSuccess();

        void onError(String msg);
    }

    public void clearConnections(String product) {
        // Passes the product string as the host argument to prepareHost, the same call requestUrl
        // makes before sending.
        ConnectionManager.getInstance().prepareHost(product);
    }
}
