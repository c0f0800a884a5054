// Stand-in for the MSI SDK's MsiInitializer: a host's own MSI set-up, found by the ServiceLoader.
package com.meituan.msi.init;

import android.content.Context;

public interface MsiInitializer {
    void initialize(Context context);
}
