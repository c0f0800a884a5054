/*
 * Package-private static slot for the Application; volatile so other threads see a set value, and
 * null until setApplication runs.
 */
package com.sankuai.meituan.kernel.net.impl;

import android.app.Application;

class ApplicationHolder {
    private static volatile Application application;

    static Application getApplication() {
        return application;
    }

    static void setApplication(Application ref) {
        application = ref;
    }
}
