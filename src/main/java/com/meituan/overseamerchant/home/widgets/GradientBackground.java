/*
 * Builds a GradientDrawable from two colors, an orientation, a corner radius and an optional
 * stroke. newBuilder makes one drawable and hands it to a Builder. The setters only record values.
 * build writes them all onto that same drawable and returns it, so calling build twice
 * reconfigures and returns the same instance.
 */
package com.meituan.overseamerchant.home.widgets;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;

public class GradientBackground extends GradientDrawable {
    public static Builder newBuilder() {
        return new Builder(new GradientBackground());
    }

    public GradientBackground() {
        super();
    }

    public static class Builder {
        @ColorInt int startColor = Color.WHITE;
        @ColorInt int endColor = Color.WHITE;
        Orientation orientation = Orientation.LEFT_RIGHT;
        /**
         * With both colors white, LEFT_RIGHT and radius 0, build with no setters gives a plain
         * white rectangle without a stroke.
         */
        float cornerRadius = 0;

        @ColorInt int strokeColor = 0;
        @Px int strokeWidth = 0;

        GradientBackground drawable;

        private Builder(GradientBackground drawable) {
            this.drawable = drawable;
        }

        public GradientBackground build() {
            drawable.setColors(new int[]{startColor, endColor});
            drawable.setOrientation(orientation);
            drawable.setCornerRadius(cornerRadius);
            // The stroke is applied only when color and width are both nonzero, so setting just
            // one of them has no effect; a color value of 0 always means no stroke.
            if (strokeColor != 0 && strokeWidth != 0) {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            return drawable;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStroke(@ColorInt int color, @Px int width) {
            this.strokeColor = color;
            this.strokeWidth = width;
            return this;
        }

        public Builder setStartColor(@ColorInt int color) {
            this.startColor = color;
            return this;
        }

        public Builder setEndColor(@ColorInt int color) {
            this.endColor = color;
            return this;
        }

        /**
         * Setting both ends to one color makes the gradient a solid fill.
         */
        public Builder setColor(@ColorInt int color) {
            this.startColor = color;
            this.endColor = color;
            return this;
        }

        /**
         * The int pixel radius is widened to the float that GradientDrawable.setCornerRadius
         * takes.
         */
        public Builder setCornerRadius(@Px int radius) {
            this.cornerRadius = radius;
            return this;
        }
    }
}
