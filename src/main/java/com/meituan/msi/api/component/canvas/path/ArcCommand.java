/*
 * Appends a circular arc to a Path from canvas-style arguments: center x and y, radius, start and
 * end angles in radians, and an optional direction flag at index 5. The angles become degrees and
 * a signed sweep for Android's arcTo, which draws positive sweeps clockwise and joins the arc to
 * the current point with a line.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;
import android.graphics.RectF;

import com.meituan.msi.util.DoubleArrays;

/**
 * 添加一段圆弧 {@link Path#arcTo}
 */
public class ArcCommand implements PathCommand {

    @Override
    public String getMethod() {
        return "arc";
    }

    @Override
    public boolean draw(Path path, double[] args) {
        if (path == null) {
            return false;
        }
        // With fewer than five values, or no data, nothing is added and false is returned.
        if (args == null || args.length < 5) {
            return false;
        }
        float x = DoubleArrays.getFloat(args, 0);
        float y = DoubleArrays.getFloat(args, 1);
        float radius = DoubleArrays.getFloat(args, 2);
        float left = x - radius;
        float top = y - radius;
        float right = x + radius;
        float bottom = y + radius;
        float startAngle = (float) Math.toDegrees(args[3]);
        float endAngle = (float) Math.toDegrees(args[4]);
        float sweepAngle;
        // A flag above 1.0 selects a counterclockwise, negative sweep; CanvasPathBuilder turns
        // JSON true into 2.0 so that it passes. For example, start 10 and end 350 give 350 - 10 -
        // 360 = -20.
        if (args.length >= 6 && args[5] > 1.0D) {
            if (startAngle - endAngle >= 360) {
                sweepAngle = -360;
            } else {
                float normalizedStart = startAngle % 360;
                float normalizedEnd = endAngle % 360;
                if (normalizedStart < 0) {
                    normalizedStart += 360;
                }
                if (normalizedEnd < 0) {
                    normalizedEnd += 360;
                }
                if (normalizedEnd < normalizedStart) {
                    sweepAngle = normalizedEnd - normalizedStart;
                } else {
                    sweepAngle = normalizedEnd - normalizedStart - 360;
                }
            }
        } else {
            // In the clockwise case an end that falls behind the start is lifted by 360, so start
            // 350 and end 10 give 370 - 350 = 20.
            if (endAngle - startAngle >= 360) {
                sweepAngle = 360;
            } else {
                float normalizedStart = startAngle % 360;
                float normalizedEnd = endAngle % 360;
                if (normalizedStart < 0) {
                    normalizedStart += 360;
                }
                if (normalizedEnd < 0) {
                    normalizedEnd += 360;
                }
                if (normalizedEnd < normalizedStart) {
                    normalizedEnd += 360;
                }
                sweepAngle = normalizedEnd - normalizedStart;
            }
        }
        // Theta is the number of degrees of arc that span one unit of length at this radius;
        // radius 10 gives about 5.73. A zero radius makes it infinite.
        final float theta = (float) (360D / (2D * radius * Math.PI));
        float remainder = sweepAngle % 360;
        // A full 360 sweep leaves a remainder of 0, so it takes the second branch along with arcs
        // shorter than theta.
        if (remainder > theta || remainder < -theta) {
            path.arcTo(new RectF(left, top, right, bottom), startAngle, sweepAngle, false);
        } else {
            // 圆弧很小时，再单独添加一次圆弧
            path.arcTo(new RectF(left, top, right, bottom), startAngle, sweepAngle, false);
            path.addArc(new RectF(left, top, right, bottom), startAngle, sweepAngle);
        }
        return true;
    }
}
