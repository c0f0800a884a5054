package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch, double-tap and drag zoom for an ImageView, done by PhotoView 1's attacher (the served
 * uk.co.senab.photoview library), with this package's listeners and the advanced modes of Mode.
 */
public class PhotoViewAttacher {

    private final ImageView imageView;
    private uk.co.senab.photoview.PhotoViewAttacher attacher;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnViewTapListener viewTapListener;
    private OnSingleFlingListener singleFlingListener;
    private OnViewDragListener viewDragListener;
    private int advancedMode = Mode.ADVANCED_MODE_OFF;
    private boolean needLayoutCleanSupp;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * PhotoView 1's attacher is made on first use, once the view can hand its scale type questions
     * to this object (see getScaleType).
     */
    private uk.co.senab.photoview.PhotoViewAttacher attacher() {
        if (attacher != null) {
            return attacher;
        }
        attacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView);
        attacher.setOnViewTapListener((view, x, y) -> {
            RectF rect = attacher.getDisplayRect();
            if (outsidePhotoTapListener != null && (rect == null || !rect.contains(x, y))) {
                outsidePhotoTapListener.onOutsidePhotoTap(imageView);
            }
            if (viewTapListener != null) {
                viewTapListener.onViewTap(view, x, y);
            }
        });
        final GestureDetector gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (viewDragListener != null) {
                    viewDragListener.onDrag(-distanceX, -distanceY);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return singleFlingListener != null && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        imageView.setOnTouchListener((view, event) -> {
            gestures.onTouchEvent(event);
            return attacher.onTouch(view, event);
        });
        imageView.addOnLayoutChangeListener((view, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (needLayoutCleanSupp && (r - l != oldR - oldL || b - t != oldB - oldT)) {
                attacher.update();
            }
        });
        return attacher;
    }

    /**
     * PhotoView 1 asks the view for MATRIX, which PhotoView 2's views keep in the view itself; every
     * other caller gets the attacher's own scale type, as from PhotoView 2.
     */
    private static boolean askedByPhotoView1() {
        StackTraceElement[] frames = new Throwable().getStackTrace();
        for (int i = 1; i < frames.length; i++) {
            if (frames[i].getClassName().startsWith("uk.co.senab.photoview.")) {
                return true;
            }
            if (!"getScaleType".equals(frames[i].getMethodName())) {
                return false;
            }
        }
        return false;
    }

    public RectF getDisplayRect() {
        return attacher().getDisplayRect();
    }

    public Matrix getImageMatrix() {
        return attacher().getDisplayMatrix();
    }

    public float getScale() {
        return attacher().getScale();
    }

    public ImageView.ScaleType getScaleType() {
        return askedByPhotoView1() ? ImageView.ScaleType.MATRIX : attacher().getScaleType();
    }

    /**
     * In the gyroscope panorama mode, moves the picture sideways by {@code degree} pixels.
     */
    public void panByRotation(int degree, int duration) {
        if (advancedMode != Mode.PANORAMIC_GYROSCOPE_DRIVE_MODE) {
            return;
        }
        Matrix matrix = new Matrix(attacher().getDisplayMatrix());
        matrix.postTranslate(-degree, 0);
        attacher().setDisplayMatrix(matrix);
    }

    public void setAdvancedMode(int advancedMode) {
        this.advancedMode = advancedMode;
    }

    public void setNeedLayoutCleanSupp(boolean needLayoutCleanSupp) {
        this.needLayoutCleanSupp = needLayoutCleanSupp;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher().setOnDoubleTapListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        attacher().setOnLongClickListener(listener);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        attacher().setOnMatrixChangeListener(listener == null ? null : listener::onMatrixChanged);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.outsidePhotoTapListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher().setOnPhotoTapListener(listener == null ? null
                : (view, x, y) -> listener.onPhotoTap((ImageView) view, x, y));
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        attacher().setOnScaleChangeListener(listener == null ? null : listener::onScaleChange);
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        this.singleFlingListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.viewDragListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setScale(float scale) {
        attacher().setScale(scale);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        attacher().setScaleType(scaleType);
    }

    public void setZoomable(boolean zoomable) {
        attacher().setZoomable(zoomable);
    }

    public void cleanup() {
        attacher().cleanup();
    }
}
