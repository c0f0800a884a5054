/*
 * Publishes one constant, "scriptURL", to JavaScript under the module name "SourceCode". Its value
 * is the bridge's loaded bundle URL with "_env_" and "lang" query parameters added, and subclasses
 * supply both values. canOverrideExistingModule returns true, so this module may take the place of
 * another module registered under the same name.
 */
package com.meituan.rn.navigation.module;

import android.net.Uri;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public abstract class CRLSourceCodeModule extends ReactContextBaseJavaModule {

    public static final String NAME = "SourceCode";

    public CRLSourceCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The source URL must already be loaded, because assertNotNull throws with the given
        // message when it is null. appendQueryParameter adds rather than replaces, so a URL that
        // already has "_env_" or "lang" would carry it twice.
        HashMap<String, Object> constants = new HashMap<>();
        //在脚本地址后追加 "_env_" 与 "lang" 参数
        Uri.Builder builder = Uri.parse(Assertions.assertNotNull(
                getReactApplicationContext().getCatalystInstance().getSourceURL(),
                "No source URL loaded, have you initialised the instance?"))
                .buildUpon();
        builder.appendQueryParameter("_env_",getEnvParameter());
        builder.appendQueryParameter("lang",getLangParameter());
        constants.put("scriptURL",builder.toString());
        return constants;
    }


    /**
     * "_env_" 参数的取值，由实现类提供。
     */
    protected abstract String getEnvParameter();

    /**
     * "lang" 参数的取值，由实现类提供。
     */
    protected abstract String getLangParameter();
}
