/*
 * Builds a ThemeStyle in two layers: library resources give the defaults, then values resolved
 * from the activity's theme replace them. Drawables are replaced only when the theme yields one,
 * while dimension, text color and text size are always overwritten, with 0, white and 0 as
 * fallbacks. Text color and size take two hops, from the passport style to its text appearance and
 * then to the attribute. Each TypedArray is recycled in a finally block, and any failure returns
 * the plain defaults.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.RestrictTo;
import android.util.TypedValue;

import com.meituan.passport.CommonIds;
import com.meituan.passport.DimenIds;
import com.meituan.passport.DrawableIds;
import com.meituan.passport.IconIds;
import com.meituan.passport.ThemeAttrIds;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ThemeResources {
    /**
     * Plain holder of resolved values; fields are public and mutable so load can overwrite them.
     */
    public static class ThemeStyle {
        public Drawable background;
        public Drawable divider;
        public int dimension;
        public int textColor;
        public int textSize;

        /**
         * Defaults straight from library resources, independent of the activity theme; also the
         * fallback when theme lookup fails.
         */
        public ThemeStyle(Context context) {
            Resources resources = context.getResources();
            this.background = resources.getDrawable(DrawableIds.background);
            this.divider = resources.getDrawable(IconIds.divider);
            this.dimension = resources.getDimensionPixelSize(DimenIds.dimension);
            this.textSize = resources.getDimensionPixelSize(DimenIds.textSize);
            this.textColor = resources.getColor(android.R.color.white);
        }
    }

    /**
     * Resolves the theme's passport style attribute to a style resource and reads background from
     * that style, not from the theme directly.
     */
    private static Drawable getThemeDrawable(Activity activity) {
        TypedArray typedArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(ThemeAttrIds.passportStyle, typedValue, true);
            typedArray = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, new int[]{ThemeAttrIds.background});
            return typedArray.getDrawable(0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Unlike the background, divider is read from the activity theme itself, not through the
     * passport style.
     */
    private static Drawable getSecondaryDrawable(Activity activity) {
        TypedArray typedArray = null;
        try {
            typedArray = activity.getTheme().obtainStyledAttributes(new int[]{ThemeAttrIds.divider});
            return typedArray.getDrawable(0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * A theme without the attribute gives 0.
     */
    private static int getThemeDimension(Activity activity) {
        TypedArray typedArray = null;
        try {
            typedArray = activity.getTheme().obtainStyledAttributes(new int[]{ThemeAttrIds.dimension});
            return typedArray.getDimensionPixelSize(0, 0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    // Reads the text color from the text appearance referenced by the passport theme style.
    private static int getTextColor(Activity activity) {
        TypedArray attributes = null;
        TypedArray typedArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(ThemeAttrIds.passportStyle, typedValue, true);
            attributes = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, new int[]{ThemeAttrIds.textAppearance});
            // A style without a text appearance falls back to the library's
            // CommonIds.textAppearance.
            int resourceId = attributes.getResourceId(0, CommonIds.textAppearance);
            typedArray = activity.getTheme().obtainStyledAttributes(resourceId, new int[]{android.R.attr.textColor});
            // Falls back to white when the appearance has no text color.
            return typedArray.getColor(0, activity.getResources().getColor(android.R.color.white));
        } finally {
            // Both arrays are recycled here, even when the second lookup throws after the first
            // succeeded.
            if (attributes != null) {
                attributes.recycle();
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    // Reads the text size from the text appearance referenced by the passport theme style.
    private static int getTextSize(Activity activity) {
        TypedArray attributes = null;
        TypedArray typedArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(ThemeAttrIds.passportStyle, typedValue, true);
            attributes = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, new int[]{ThemeAttrIds.textAppearance});
            int resourceId = attributes.getResourceId(0, CommonIds.textAppearance);
            typedArray = activity.getTheme().obtainStyledAttributes(resourceId, new int[]{android.R.attr.textSize});
            // An appearance without a text size yields 0.
            return typedArray.getDimensionPixelSize(0, 0);
        } finally {
            if (attributes != null) {
                attributes.recycle();
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public static ThemeStyle load(Activity activity) {
        try {
            ThemeStyle themeStyle = new ThemeStyle(activity);
            Drawable themeDrawable = getThemeDrawable(activity);
            if (themeDrawable != null) {
                themeStyle.background = themeDrawable;
            }
            Drawable secondaryDrawable = getSecondaryDrawable(activity);
            if (secondaryDrawable != null) {
                themeStyle.divider = secondaryDrawable;
            }
            // Overwritten unconditionally: a theme lacking these attributes gets dimension 0 and
            // text size 0 rather than the resource defaults from the constructor.
            themeStyle.dimension = getThemeDimension(activity);
            themeStyle.textColor = getTextColor(activity);
            themeStyle.textSize = getTextSize(activity);
            return themeStyle;
        } catch (Throwable e) {
            return new ThemeStyle(activity);
        }
    }
}
