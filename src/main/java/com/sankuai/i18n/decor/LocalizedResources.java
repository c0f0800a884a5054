/*
 * Resources subclass that shares the base's assets, display metrics and configuration but sends
 * getText lookups to I18n.getString with the stored context. getRawText still reads the packaged
 * value.
 */
package com.sankuai.i18n.decor;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.sankuai.i18n.I18n;

public class LocalizedResources extends Resources {

    private Context appContext;

    public LocalizedResources(Context appContext, Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.appContext = appContext;
        // The constructor above takes the system class loader; keep the base's, which loads the
        // framework's drawable classes.
        try {
            java.lang.reflect.Field loader = Resources.class.getDeclaredField("mClassLoader");
            loader.setAccessible(true);
            loader.set(this, loader.get(base));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public CharSequence getRawText(int id) throws NotFoundException {
        return super.getText(id);
    }

    @NonNull
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return I18n.getString(appContext, id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        // An id of 0 skips the lookup, and a null lookup result also falls back to def.
        CharSequence ret = id != 0 ? getText(id) : null;
        return ret != null ? ret : def;
    }
}
