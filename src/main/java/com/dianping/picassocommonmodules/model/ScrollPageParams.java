/*
 * Turns a scroll-page model's two colour strings into packed colour ints. After the base
 * switchModel, a hidden model leaves both fields untouched. Otherwise each field starts at its
 * gray or white default and is replaced by the parsed string when one is present.
 */
package com.dianping.picassocommonmodules.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.dianping.picasso.model.params.PicassoModelParams;

public class ScrollPageParams extends PicassoModelParams<ScrollPageViewModel> {

    public int textColor;
    public int backgroundColor;

    private static int defaultTextColor = Color.GRAY;
    private static int defaultBackgroundColor = Color.WHITE;

    @Override
    public void switchModel(ScrollPageViewModel model) {
        super.switchModel(model);
        if (model.hidden) {
            return;
        }
        // textColor comes from indicatorColor, and backgroundColor comes from
        // activeIndicatorColor.
        textColor = defaultTextColor;
        if (!TextUtils.isEmpty(model.indicatorColor)) {
            // Color.parseColor throws on a string it cannot read; the catch logs the error and
            // keeps the default already assigned.
            try {
                textColor = Color.parseColor(model.indicatorColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        backgroundColor = defaultBackgroundColor;
        if (!TextUtils.isEmpty(model.activeIndicatorColor)) {
            try {
                backgroundColor = Color.parseColor(model.activeIndicatorColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
