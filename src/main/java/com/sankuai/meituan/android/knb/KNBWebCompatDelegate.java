package com.sankuai.meituan.android.knb;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.JsHandler;

/**
 * The page a KNBInterface serves: the host its bridge calls run on, which keeps their handlers.
 */
public interface KNBWebCompatDelegate extends JsHost {

    void putJsHandler(JsHandler handler);
}
