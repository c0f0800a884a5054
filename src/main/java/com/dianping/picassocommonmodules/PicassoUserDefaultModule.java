/*
 * Exposes SharedPreferences string storage to Picasso scripts through three bridge methods that
 * read, write and delete one key. Each call picks the preferences file from the zone argument and
 * falls back to DEFAULT_PREF_NAME when zone is null or empty. Each method reports its outcome both
 * through the callback and through the returned Value.
 */
package com.dianping.picassocommonmodules;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;

/**
 * 能在Picasso中使用的，类似于 SharedPreferences 的永久草存储模块
 *
 */
@Keep
@PCSBModule(name = "userDefault")
public class PicassoUserDefaultModule {

    public static final String DEFAULT_PREF_NAME = "com.dianping.v1";

    /**
     * Argument shape shared by all three methods; only store reads value.
     */
    @Keep
    @PCSModel
    public static class KVStore {
        public String key;
        public String value;
        public String zone;
    }

    @Keep
    @PCSBMethod(name = "retrieve")
    public Value retrieve(ControllerHost host, KVStore arg, EventCallback callback) {
        String zone = TextUtils.isEmpty(arg.zone) ? DEFAULT_PREF_NAME : arg.zone;
        // A key that was never stored reads back as the empty string, so callers cannot tell it
        // apart from a stored empty value.
        String val = host.getContext().getSharedPreferences(zone, Context.MODE_PRIVATE).getString(arg.key, "");
        callback.onComplete(new JSONBuilder().put("value", val).toJSONObject());
        return new Value(val);
    }

    @Keep
    @PCSBMethod(name = "store")
    public Value store(ControllerHost host, KVStore arg, EventCallback callback) {
        String zone = TextUtils.isEmpty(arg.zone) ? DEFAULT_PREF_NAME : arg.zone;
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // the callback can fire before the value is persisted.
        host.getContext().getSharedPreferences(zone, Context.MODE_PRIVATE).edit().putString(arg.key, arg.value).apply();
        callback.onComplete(null);
        return new Value(true);
    }

    @Keep
    @PCSBMethod(name = "remove")
    public Value remove(ControllerHost host, KVStore arg, EventCallback callback) {
        String zone = TextUtils.isEmpty(arg.zone) ? DEFAULT_PREF_NAME : arg.zone;
        // Removing a key that does not exist still reports success.
        host.getContext().getSharedPreferences(zone, Context.MODE_PRIVATE).edit().remove(arg.key).apply();
        callback.onComplete(null);
        return new Value(true);
    }
}
