package com.sankuai.meituan.android.knb;

import com.dianping.titans.js.jshandler.JsHandler;
import com.meituan.android.mtnb.JsBridge;

/**
 * A page that also answers MTNB calls (business.module.method) through its own MTNB bridge,
 * bound to the page's activity and web view once the view is there.
 */
abstract class KNBWebCompatDelegateV2Impl extends KnbWebDelegate implements KNBWebCompatDelegate {
    private JsBridge mtNativeBridge;

    public JsBridge getMTNativeBridge() {
        if (mtNativeBridge == null && getWebView() != null) {
            mtNativeBridge = new JsBridge();
            mtNativeBridge.setActivity(getActivity());
            mtNativeBridge.setWebView(getWebView());
        }
        return mtNativeBridge;
    }

    @Override
    public void putJsHandler(JsHandler handler) {
        addJsHandler(handler);
    }
}
