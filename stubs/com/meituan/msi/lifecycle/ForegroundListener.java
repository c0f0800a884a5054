// Stand-in for the MSI SDK's ForegroundListener: the app going to the foreground or background.
package com.meituan.msi.lifecycle;

public interface ForegroundListener {
    void onForeground();

    void onBackground();

    void onIdle();
}
