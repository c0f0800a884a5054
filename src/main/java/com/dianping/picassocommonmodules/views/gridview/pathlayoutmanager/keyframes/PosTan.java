/*
 * Point on a path that also carries the tangent angle, plus an index and a progress set through
 * the copy constructor, which snapshots a shared instance such as the one PathPosTanMeasurer
 * reuses.
 */
package com.dianping.picassocommonmodules.views.gridview.pathlayoutmanager.keyframes;

import android.graphics.PointF;

import java.util.Locale;

/**
 * This is a simple {@link PointF} implement, except it has another float value, which means the angle of a point in the path.
 */
public class PosTan extends PointF {

    public int index;
    public float progress;

    PosTan() {

    }

    private PosTan(int index, float x, float y, float angle) {
        super(x, y);
        this.angle = angle;
        this.index = index;
    }

    public PosTan(PosTan posTan, int index, float progress) {
        this(index, posTan.x, posTan.y, posTan.angle);
        this.progress = progress;
    }

    private float angle;

    public float getAngle() {
        return angle;
    }

    public void setPositionAndAngle(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    @Override
    public boolean equals(Object o) {
        // Two PosTan objects are equal when their index matches, whatever their position, which
        // agrees with hashCode; anything that is not a PosTan compares unequal.
        if (o == null) {
            return false;
        }
        if (o instanceof PosTan) {
            return this.index == ((PosTan) o).index;
        }
        return this == o;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "x: %f\ty: %f\tangle: %f", x, y, angle);
    }
}
