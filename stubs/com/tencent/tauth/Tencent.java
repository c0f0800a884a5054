// Stand-in for the QQ open SDK (not to be had here): no QQ app is on this host, so each share
// ends in the listener's error callback.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, c listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, c listener) {
        notInstalled(listener);
    }

    private void notInstalled(c listener) {
        if (listener != null) {
            listener.b(new e(-1, "QQ is not installed"));
        }
    }
}
