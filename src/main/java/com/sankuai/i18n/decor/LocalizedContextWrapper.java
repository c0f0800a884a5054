/*
 * Context wrapper whose getResources returns whatever ResourcesWrapperCache gives for this wrapper
 * and the base resources, so any resource lookup through this context goes through that wrapper.
 */
package com.sankuai.i18n.decor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sankuai.i18n.businesses.ResourcesWrapperCache;

public class LocalizedContextWrapper extends ContextWrapper {

    public LocalizedContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        return ResourcesWrapperCache.getOrCreateWrapper(this, super.getResources());
    }
}
