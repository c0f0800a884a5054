/*
 * Samples a Path once, at construction, into parallel arrays of x, y and tangent angle, then
 * answers progress queries by indexing those arrays instead of measuring again. Each contour is
 * walked in turn and its samples are appended, so progress runs across all contours in order. maxX
 * and maxY keep the largest sampled coordinates for getWidth and getHeight. getPosTanAt hands back
 * one shared PosTan, so a caller must copy its values before the next call.
 */
package com.dianping.picassocommonmodules.views.gridview.pathlayoutmanager.keyframes;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.FloatRange;

/**
 * This is a simplified {@link PathMeasure} implement
 */
public class PathPosTanMeasurer {

    // record count
    private int count;
    private float[] xs;
    private float[] ys;
    private float[] angles;
    private PosTan posTan;

    private float maxX;
    private float maxY;

    public PathPosTanMeasurer(Path path) {
        measurePath(path);
        posTan = new PosTan();
    }

    /**
     * atan2 yields degrees in [-180, 180], so adding 360 to negatives maps every angle into [0,
     * 360]; for example -90 becomes 270.
     */
    private float normalizeAngle(float angle) {
        if (angle < 0) {
            angle += 360;
        }
        if (angle > 360) {
            angle = angle % 360;
        }
        return angle;
    }

    private void measurePath(Path path) {
        if (path == null || path.isEmpty()) {
            throw new NullPointerException("path is empty!");
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        xs = new float[0];
        ys = new float[0];
        angles = new float[0];
        do {
            float length = pathMeasure.getLength();
            // One sample every 0.5 units plus one for the end point: a contour of length 10 gives
            // 21 samples at distances 0, 0.5, ... 10.
            int count = (int) (length / 0.5f) + 1;
            float[] xs = new float[count];
            float[] ys = new float[count];
            float[] angles = new float[count];
            float[] pos = new float[2];
            float[] tan = new float[2];
            for (int i = 0; i < count; i++) {
                pathMeasure.getPosTan(i * length / (count - 1), pos, tan);
                // maxX and maxY start at 0, so width and height never drop below 0 even for paths
                // in negative coordinates.
                if (pos[0] > maxX) {
                    maxX = pos[0];
                }
                if (pos[1] > maxY) {
                    maxY = pos[1];
                }
                xs[i] = pos[0];
                ys[i] = pos[1];
                angles[i] = normalizeAngle((float) (Math.atan2(tan[1], tan[0]) * 180 / Math.PI));
            }
            // Each contour's samples go after the earlier contours' samples, and the three arrays
            // grow by copying into larger ones.
            this.count += count;
            //noinspection SuspiciousNameCombination
            float[] tempXs = new float[this.xs.length + count];
            System.arraycopy(this.xs, 0, tempXs, 0, this.xs.length);
            System.arraycopy(xs, 0, tempXs, this.xs.length, count);
            this.xs = tempXs;

            //noinspection SuspiciousNameCombination
            float[] tempYs = new float[this.ys.length + count];
            System.arraycopy(this.ys, 0, tempYs, 0, this.ys.length);
            System.arraycopy(ys, 0, tempYs, this.ys.length, count);
            this.ys = tempYs;

            //noinspection SuspiciousNameCombination
            float[] tempAngles = new float[this.angles.length + count];
            System.arraycopy(this.angles, 0, tempAngles, 0, this.angles.length);
            System.arraycopy(angles, 0, tempAngles, this.angles.length, count);
            this.angles = tempAngles;
        } while (pathMeasure.nextContour());
    }

    public int getWidth() {
        return (int) maxX;
    }

    public int getHeight() {
        return (int) maxY;
    }

    public int getPointCount() {
        return count / 2;
    }

    /**
     * @param progress progress value in range [0.0f, 1.0f)
     * @return the shared {@link PosTan} holding the position and angle at the given progress,
     * or null if the progress is out of range.
     */
    public PosTan getPosTanAt(@FloatRange(from = 0f, to = 1f) float progress) {
        if (progress >= 1 || progress < 0) {
            return null;
        }
        // Maps progress linearly onto all stored samples; with 21 samples, progress 0.5 gives
        // index 10, and the range check keeps the index below count.
        int index = (int) (count * progress);
        posTan.setPositionAndAngle(xs[index], ys[index], angles[index]);
        return posTan;
    }
}
