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
        CharSequence ret = id != 0 ? getText(id) : null;
        return ret != null ? ret : def;
    }
}
