/*
 * Builds a two-color gradient background with optional rounded corners and a border. builder()
 * creates one drawable and hands it to a Builder, whose setters only record values in fields.
 * Nothing touches the drawable until build() copies every recorded value onto it in one pass.
 * Because the Builder holds a single instance, calling build() twice returns the same object,
 * reconfigured.
 */
package com.meituan.overseamerchant.home.widgets;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;

public class OsmBgDrawable extends GradientDrawable {

    public static Builder builder() {
        return new Builder(new OsmBgDrawable());
    }

    public static class Builder {

        /**
         * Both ends default to white, so a builder with no color set yields a plain white fill.
         */
        @ColorInt
        int startColor = Color.WHITE;
        @ColorInt
        int endColor = Color.WHITE;

        Orientation ori = Orientation.LEFT_RIGHT;
        /**
         * Stored as a float because setCornerRadius takes a float; setRadius widens its int pixel
         * value into it.
         */
        float radius = 0;

        OsmBgDrawable drawable = null;

        /**
         * Both default to zero, which keeps build() from drawing a border; since a fully
         * transparent color is also 0, it cannot be requested as a stroke color.
         */
        @ColorInt
        int strokeColor = 0;
        @Px
        int strokeWidth = 0;

        private Builder(OsmBgDrawable drawable) {
            this.drawable = drawable;
        }

        /**
         * The same color at both ends gives a solid fill through the gradient path.
         */
        public Builder setColor(@ColorInt int color) {
            startColor = color;
            endColor = color;
            return this;
        }

        public Builder setStartColor(@ColorInt int startColor) {
            this.startColor = startColor;
            return this;
        }

        public Builder setEndColor(@ColorInt int endColor) {
            this.endColor = endColor;
            return this;
        }

        public Builder setOri(Orientation ori) {
            this.ori = ori;
            return this;
        }

        public Builder setRadius(@Px int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStroke(@ColorInt int color, @Px int width) {
            strokeColor = color;
            strokeWidth = width;
            return this;
        }

        public OsmBgDrawable build() {
            // The two-element array makes a linear gradient from startColor to endColor along ori;
            // for example, LEFT_RIGHT with red then blue fades from red at the left edge to blue
            // at the right.
            drawable.setColors(new int[]{startColor, endColor});
            drawable.setOrientation(ori);
            drawable.setCornerRadius(radius);
            // the stroke is only applied when both color and width are set
            if (strokeColor != 0 && strokeWidth != 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            return drawable;
        } // end of #build
    } // end of #Builder
} // end of #OsmBgDrawable
