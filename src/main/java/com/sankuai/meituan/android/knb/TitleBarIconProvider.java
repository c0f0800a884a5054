/*
 * Supplies title bar drawables by key, asking a static fallback provider first and then the host's
 * TitleBarStyle. Only a StyledJsHost with both a context and a style can produce icons, and only
 * for the four keys H5_Share, H5_Back, H5_Search and H5_Custom_Back; every other case returns
 * null.
 */
package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.StyledJsHost;
import com.dianping.titans.ui.TitleBarStyle;
import com.dianping.titans.widget.WidgetBuilder;

public final class TitleBarIconProvider implements WidgetBuilder.DrawableProvider {
    private final JsHost host;
    /**
     * Shared by all instances; a non-null drawable from it always wins over the style icons.
     */
    private static WidgetBuilder.DrawableProvider fallbackProvider;


    public TitleBarIconProvider(final JsHost host) {
        this.host = host;
    }

    @Override
    public Drawable getDrawable(final String key) {
        // For key H5_Back, if the fallback returns null the style's back icon is used instead.
        if (fallbackProvider != null) {
            final Drawable result = fallbackProvider.getDrawable(key);
            if (null != result) {
                return result;
            }
        }
        if (host == null) {
            return null;
        }

        final Context context = host.getContext();

        if (host instanceof StyledJsHost) {
            final TitleBarStyle style = ((StyledJsHost) host).getTitleBarStyle();
            if (context != null && style != null) {
                if ("H5_Share".equals(key)) {

                    // Resource IDs come from the style; Resources.getDrawable(int) throws
                    // NotFoundException if an ID does not exist.
                    return context.getResources().getDrawable(style.getShareIcon());
                } else if ("H5_Back".equals(key)) {
                    return context.getResources().getDrawable(style.getBackIcon());
                } else if ("H5_Search".equals(key)) {
                    return context.getResources().getDrawable(style.getSearchIcon());
                } else if ("H5_Custom_Back".equals(key)) {
                    return context.getResources().getDrawable(style.getCustomBackIcon());
                }
            }
        }

        return null;
    }
}
