/*
 * Computes android.graphics.Matrix transforms that fit a video of one pixel size into a view of
 * another for each VideoScaleType. getScaleMatrix builds relative matrices: each factor multiplies
 * content already stretched to fill the view and is applied about a pivot taken from the view's
 * dimensions. getImageViewScaleTypeTransMatrix instead builds an absolute scale-then-translate
 * matrix from video pixels to view pixels, which setImageViewScaleType installs on an ImageView in
 * MATRIX mode. Both sizes are set only by the constructor.
 */
package com.dianping.imagemanager.video;

import android.graphics.Matrix;
import android.widget.ImageView;

public class VideoScaleManager {
    private VideoScaleSize mViewSize;
    private VideoScaleSize mVideoSize;

    public VideoScaleManager(VideoScaleSize view, VideoScaleSize video) {
        mViewSize = view;
        mVideoSize = video;
    }

    /**
     * Returns null for any VideoScaleType without a case here, since matrix starts as null and the
     * default branch leaves it so.
     */
    public Matrix getScaleMatrix(VideoScaleType scalableType) {
        Matrix matrix = null;
        switch (scalableType) {
            case FIT_X:
                matrix = fitX();
                break;
            case FIT_XY:
                matrix = fitXY();
                break;
            case FIT_CENTER:
                matrix = fitCenter();
                break;
            case FIT_START:
                matrix = fitStart();
                break;
            case FIT_END:
                matrix = fitEnd();
                break;
            case CENTER:
                matrix = getOriginalScale(PivotPoint.CENTER);
                break;
            case CENTER_TOP_CROP:
                matrix = getCropScale(PivotPoint.CENTER_TOP);
                break;
            case CENTER_CROP:
                matrix = getCropScale(PivotPoint.CENTER);
                break;
            case CENTER_BOTTOM_CROP:
                matrix = getCropScale(PivotPoint.CENTER_BOTTOM);
                break;
            case CENTER_INSIDE:
                matrix = centerInside();
                break;
            default:
                break;
        }

        return matrix;
    }

    /**
     * Scales about (px, py), which stays fixed; e.g. sx 0.5 with px 200 maps x 0 to 100 and x 400
     * to 300.
     */
    private Matrix getMatrix(float sx, float sy, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, px, py);
        return matrix;
    }

    /**
     * LEFT and TOP map to 0, CENTER to half the view width or height, RIGHT and BOTTOM to the full
     * width or height.
     */
    private Matrix getMatrix(float sx, float sy, PivotPoint pivotPoint) {
        Matrix result;
        switch (pivotPoint) {
        case LEFT_TOP: {
            result = getMatrix(sx, sy, 0, 0);
            break;
        }
        case LEFT_CENTER: {
            result = getMatrix(sx, sy, 0, (mViewSize.getHeight() / 2f));
            break;
        }
        case LEFT_BOTTOM: {
            result = getMatrix(sx, sy, 0, mViewSize.getHeight());
            break;
        }
        case CENTER_TOP: {
            result = getMatrix(sx, sy, (mViewSize.getWidth() / 2f), 0);
            break;
        }
        case CENTER: {
            result = getMatrix(sx, sy, (mViewSize.getWidth() / 2f), (mViewSize.getHeight() / 2f));
            break;
        }
        case CENTER_BOTTOM: {
            result = getMatrix(sx, sy, (mViewSize.getWidth() / 2f), mViewSize.getHeight());
            break;
        }
        case RIGHT_TOP: {
            result = getMatrix(sx, sy, mViewSize.getWidth(), 0);
            break;
        }
        case RIGHT_CENTER: {
            result = getMatrix(sx, sy, mViewSize.getWidth(), (mViewSize.getHeight() / 2f));
            break;
        }
        case RIGHT_BOTTOM: {
            result = getMatrix(sx, sy, mViewSize.getWidth(), mViewSize.getHeight());
            break;
        }
        default:
            throw new IllegalArgumentException("Illegal PivotPoint");
        }

        return result;
    }

    /**
     * Turns the factors into corrections of the full-view stretch: for an 800x400 video in a
     * 400x400 view, sx 0.5 and sy 1.0 give scale 0.5, so the result is x 1.0 and y 0.5, halving
     * the height about the pivot.
     */
    private Matrix getFitScale(PivotPoint pivotPoint) {
        float sx = (float) mViewSize.getWidth() / mVideoSize.getWidth();
        float sy = (float) mViewSize.getHeight() / mVideoSize.getHeight();

        float scale = Math.min(sx, sy);
        sx = scale / sx;
        sy = scale / sy;

        return getMatrix(sx, sy, pivotPoint);
    }

    /**
     * Identity: the content keeps filling the whole view whatever its aspect ratio.
     */
    private Matrix fitXY() {
        return getMatrix(1, 1, PivotPoint.LEFT_TOP);
    }

    private Matrix fitStart() {
        return getFitScale(PivotPoint.LEFT_TOP);
    }

    private Matrix fitCenter() {
        return getFitScale(PivotPoint.CENTER);
    }

    private Matrix fitEnd() {
        return getFitScale(PivotPoint.RIGHT_BOTTOM);
    }

    /**
     * Keeps full width and restores the video's aspect ratio in height; an 800x400 video in a
     * 400x400 view gives sy 0.5, and a taller video gives sy above 1, overflowing about the
     * center.
     */
    private Matrix fitX() {
        float sy = (float) mVideoSize.getHeight() / mVideoSize.getWidth();
        sy = sy * mViewSize.getWidth() / mViewSize.getHeight();
        return getMatrix(1, sy, PivotPoint.CENTER);
    }

    /**
     * Undoes the stretch so the video appears at its own pixel size: a 200x100 video in a 400x400
     * view gives sx 0.5 and sy 0.25.
     */
    private Matrix getOriginalScale(PivotPoint pivotPoint) {
        float sx = (float) mVideoSize.getWidth() / mViewSize.getWidth();
        float sy = (float) mVideoSize.getHeight() / mViewSize.getHeight();

        return getMatrix(sx, sy, pivotPoint);
    }

    /**
     * Like getFitScale but with the larger factor, so the content covers the view; an 800x400
     * video in a 400x400 view gives x 2.0 and y 1.0, and the overflow is cropped about the pivot.
     */
    private Matrix getCropScale(PivotPoint pivotPoint) {
        float sx = (float) mViewSize.getWidth() / mVideoSize.getWidth();
        float sy = (float) mViewSize.getHeight() / mVideoSize.getHeight();

        float scale = Math.max(sx, sy);
        sx = scale / sx;
        sy = scale / sy;

        return getMatrix(sx, sy, pivotPoint);
    }

    /**
     * Native size only when the video fits on both axes; otherwise fitCenter shrinks it, so the
     * video is never enlarged.
     */
    private Matrix centerInside() {
        Matrix result = null;
        if ((mVideoSize.getWidth() <= mViewSize.getWidth()) &&
                (mVideoSize.getHeight() <= mViewSize.getHeight())) {
            result = getOriginalScale(PivotPoint.CENTER);
        } else {
            result = fitCenter();
        }

        return result;
    }

    /**
     * ImageView uses the image matrix only in MATRIX mode, so a matrix is computed and set only
     * then.
     */
    public void setImageViewScaleType(ImageView imageView, VideoScaleType videoScaleType) {
        ImageView.ScaleType scaleType = videoScaleType.toImageScaleType();
        imageView.setScaleType(scaleType);

        if (scaleType == ImageView.ScaleType.MATRIX) {
            Matrix matrix = getImageViewScaleTypeTransMatrix(videoScaleType);
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * SCaleType==Matrix, 假定初始的scale为1.0，不是Matrix模式时不能用
     * @param videoScaleType VideoScaleType
     */
    public Matrix getImageViewScaleTypeTransMatrix(VideoScaleType videoScaleType) {
        // Scale is applied before translation, so dx and dy are in view pixels; types without a
        // case below get the identity matrix.
        Matrix matrix = new Matrix();
        float vw = mViewSize.getWidth();
        float vh = mViewSize.getHeight();
        float sx = vw / mVideoSize.getWidth();
        float sy = vh / mVideoSize.getHeight();
        switch (videoScaleType) {
            case FIT_X: {
                // For an 800x400 video in a 400x400 view sx is 0.5, content becomes 400x200 and dy
                // is (400 - 200) / 2 = 100, while dx is 0.
                matrix.postScale(sx, sx);
                float dx = (vw - mVideoSize.getWidth() * sx) / 2.0f;
                float dy = (vh - mVideoSize.getHeight() * sx) / 2.0f;
                matrix.postTranslate(dx, dy);
                break;
            }
            case CENTER_TOP_CROP: {
                // Covers the view and centers horizontally at the top edge; an 800x400 video in a
                // 400x400 view keeps scale 1.0 and dx is (400 - 800) / 2 = -200.
                float maxScale = Math.max(sx, sy);
                matrix.postScale(maxScale, maxScale);
                float dx = (vw - mVideoSize.getWidth() * maxScale) / 2.0f;
                matrix.postTranslate(dx, 0);
                break;
            }
            case CENTER_BOTTOM_CROP: {
                float maxScale = Math.max(sx, sy);
                matrix.postScale(maxScale, maxScale);
                float dx = (vw - mVideoSize.getWidth() * maxScale) / 2.0f;
                // Aligns the bottom edge: a 400x800 video in a 400x400 view gives dy 400 - 800 =
                // -400, showing only its lower half.
                float dy = vh - mVideoSize.getHeight() * maxScale;
                matrix.postTranslate(dx, dy);
                break;
            }
            default:
                break;
        }

        return matrix;
    }
}
