// Stand-in for the init-interface SDK (not among the sources): a module that the service loader
// names under this interface and the host starts, at once and in the background.
package com.sankuai.meituan.initinterface;

import android.app.Application;

public interface ModuleInitInterface {
    void init(Application application);

    void asyncInit(Application application);

    String tag();
}
