/*
 * Injects remotely configured external scripts into a page. loadConfig registers a listener for
 * the "script_global_inject_list" key and also reads its cached value. Each successful payload is
 * parsed into the shared static InjectConfig. injectScripts later reads that config and passes one
 * javascript: snippet per distinct script URL to the given JsEvaluator. Until a payload has
 * parsed, config stays null and injectScripts does nothing.
 */
package com.sankuai.titans.adapter.base.observers.jsinject;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.sankuai.titans.protocol.utils.GsonProvider;

import java.util.HashSet;
import java.util.Set;

public class GlobalScriptInjector {
    private static InjectConfig config;

    public static void injectScripts(JsEvaluator evaluator) {
        if (config == null) return;
        if (!config.enable) return;
        if (config.scriptList == null || config.scriptList.size() == 0) return;

        // Copying into a HashSet drops duplicate URLs, so each one is loaded once, but the
        // injection order no longer follows the list.
        Set<String> distinctScripts = new HashSet<>(config.scriptList);
        for (String script : distinctScripts) {
            if (TextUtils.isEmpty(script))
                continue;
            StringBuilder sb = new StringBuilder();
            // Each snippet is an immediately invoked function that adds a script element to the
            // document head, with the URL as its source, so the page fetches and runs it.
            sb.append("javascript:(function(){\n");
            sb.append("var script = document.createElement('script');\n");
            sb.append("script.src = '").append(script).append("';\n");
            sb.append("document.head.appendChild(script);\n");
            sb.append("})();");
            evaluator.evaluate(sb.toString());
        }
    }

    public static void loadConfig() {
        HornCallback listener = new HornCallback() {
            @Override
            public void onChanged(boolean success, String data) {
                if (success && !TextUtils.isEmpty(data)) {
                    try {
                        // A payload that fails to parse is swallowed and leaves the previous
                        // config in place.
                        config = GsonProvider.getGson().fromJson(data, InjectConfig.class);
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        HornManager.register("script_global_inject_list", listener);
        // accessCache passes the cached value to the same listener, so config can be set before a
        // fresh update arrives.
        HornManager.accessCache("script_global_inject_list", listener);
    }
}
