/*
 * Decodes an animated WebP into full-size bitmaps one frame at a time. read() loads the bytes and
 * sets the frame index to -1, and advance() moves to the next frame, wrapping at the end.
 * getFrame() builds the current frame on a persistent canvas bitmap: it clears regions according
 * to the previous frame's dispose mode and the current frame's blend mode, then draws the frame.
 * The result is copied through an int buffer into a pooled bitmap or, without a pool, into one
 * reused bitmap. clear() releases the image and bitmaps and marks the decoder cleared until the
 * next read().
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.dianping.animated.base.AnimatedImageDecoder;
import com.dianping.animated.base.BitmapPool;
import com.dianping.animated.base.FrameInfo;

public class WebPAnimatedDecoder implements AnimatedImageDecoder {
    private static final String TAG = "a";

    /**
     * File read status: No errors.
     */
    private static final int STATUS_OK = 0;

    /**
     * Status: Unable to decode a frame.
     */
    private static final int STATUS_FORMAT_ERROR = 1;

    /**
     * File read status: Unable to open source.
     */
    private static final int STATUS_OPEN_ERROR = 2;

    /**
     * Status: The decoder has been cleared.
     */
    private static final int STATUS_CLEARED = 4;

    /**
     * The decoded WebP image.
     */
    protected WebPImage webPImage;


    /**
     * The current index of the current frame.
     */
    protected int frameIndex = -1;

    /**
     * The width of the frame.
     */
    protected int width = 0;

    /**
     * The height of the frame.
     */
    protected int height = 0;

    /**
     * Accumulates the composed animation across frames; it and its canvas are created lazily in
     * getFrame at the size fixed by read().
     */
    private Bitmap frameBitmap;

    /**
     * Buffer for the decoded image pixels, to avoid recreating them for every frame
     */
    private int[] pixelBuffer;

    /**
     * Buffer for pooling frame bitmaps.
     */
    private BitmapPool bitmapPool;

    /**
     * Last load status.
     */
    protected int status;
    /**
     * Full-image scratch bitmap that each frame is rendered into before being drawn at its offset;
     * it is reused and erased for every frame.
     */
    protected Bitmap compositeBitmap;
    private Canvas canvas;
    /**
     * Used as getFrame's result when no pool is set, so successive calls at the same size return
     * and overwrite the same bitmap.
     */
    private Bitmap cachedFrame;
    private final Paint paint = new Paint();

    {
        // SRC mode makes the transparent fill replace pixels instead of blending over them, which
        // is how clearRect erases a region.
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public WebPAnimatedDecoder(BitmapPool bitmapPool) {
        this();
        this.bitmapPool = bitmapPool;
    }

    public WebPAnimatedDecoder() {

    }

    /**
     * Erases the frame's rectangle on the canvas to transparent using the SRC paint.
     */
    private void clearRect(Canvas canvas, FrameInfo frameInfo) {
        canvas.drawRect(frameInfo.x, frameInfo.y,
                frameInfo.x + frameInfo.width,
                frameInfo.y + frameInfo.height, paint);
    }

    private Bitmap createFrameBitmap() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * True when the frame starts at the origin and covers the whole image, so it touches every
     * pixel.
     */
    private boolean isFullFrame(FrameInfo frameInfo) {
        return (frameInfo.x == 0 && frameInfo.y == 0 && frameInfo.width == webPImage.getWidth()
                && frameInfo.height == webPImage.getHeight());
    }

    /**
     * The native frame is disposed in finally, so it is released even if rendering throws.
     */
    private void drawFrame(int framePointer, Canvas canvas) {
        WebPFrame webPFrame = webPImage.getFrame(framePointer);
        try {
            if (webPImage.supportsDirectDraw()) {
                drawFrameDirect(canvas, webPFrame);
            } else {
                drawFrameWithOffset(canvas, webPFrame);
            }
        } finally {
            webPFrame.dispose();
        }
    }

    /**
     * Draws through a translated canvas; the save/restore pair keeps the translation from
     * affecting later draws on the shared canvas.
     */
    private void drawFrameWithOffset(Canvas canvas, WebPFrame webPFrame) {
        int offsetX = webPFrame.getXOffset();
        int offsetY = webPFrame.getYOffset();
        int width = webPFrame.getWidth();
        int height = webPFrame.getHeight();

        // Locks on the decoder because compositeBitmap is shared and is recycled by the
        // synchronized clear().
        synchronized (this) {
            if (compositeBitmap == null) {
                compositeBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            }

            compositeBitmap.eraseColor(Color.TRANSPARENT);
            webPFrame.renderFrame(width, height, compositeBitmap);

            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.drawBitmap(compositeBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    private void drawFrameDirect(Canvas canvas, WebPFrame webPFrame) {
        int offsetX = webPFrame.getXOffset();
        int offsetY = webPFrame.getYOffset();
        int width = webPFrame.getWidth();
        int height = webPFrame.getHeight();

        synchronized (this) {
            if (compositeBitmap == null) {
                compositeBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            }

            compositeBitmap.eraseColor(Color.TRANSPARENT);
            webPFrame.renderFrame(width, height, compositeBitmap);
            canvas.drawBitmap(compositeBitmap, offsetX, offsetY, null);
        }
    }

    /**
     * Gets the current frame in a bitmap for views or the screen.
     */
    @Override
    public synchronized Bitmap getFrame() {
        // Before the first advance() the index is -1, which is handled like an empty image. Once
        // an error status is set, only read() resets it, so later calls keep returning null.
        if (getFrameCount() <= 0 || frameIndex < 0) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + getFrameCount() + ", framePointer=" + frameIndex);
            status = STATUS_FORMAT_ERROR;
        }
        if (status == STATUS_FORMAT_ERROR || status == STATUS_OPEN_ERROR || status == STATUS_CLEARED) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = STATUS_OK;
        try {
            // The composition bitmap comes from the pool when possible and otherwise is newly
            // created; its canvas is bound once here.
            if (frameBitmap == null) {
                if (bitmapPool != null) {
                    frameBitmap = bitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
                }

                if (frameBitmap == null) {
                    frameBitmap = createFrameBitmap();
                }
                canvas = new Canvas(frameBitmap);
            }

            // A key frame does not depend on earlier pixels, so the whole canvas is wiped;
            // otherwise only the previous frame's area is cleared, and only if it disposes to
            // background.
            if (isKeyFrame(frameIndex) || frameBitmap == null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            } else {
                FrameInfo frameInfo = webPImage.getFrameInfo(frameIndex - 1);
                if (frameInfo.disposeMode == FrameInfo.DisposeMode.DISPOSE_TO_BACKGROUND) {
                    clearRect(canvas, frameInfo);
                }
            }
            FrameInfo frameInfo = webPImage.getFrameInfo(frameIndex);
            // A frame that does not blend replaces its area, so that area is cleared before
            // drawing.
            if (frameInfo.blendMode == FrameInfo.BlendMode.NO_BLEND) {
                clearRect(canvas, frameInfo);
            }
            drawFrame(frameIndex, canvas);
            // Copy pixels into buffer
            if (pixelBuffer == null || pixelBuffer.length != width * height) {
                // Reallocated only when the size changes; a 100x50 image needs 5000 ints.
                pixelBuffer = new int[width * height];
            }
            frameBitmap.getPixels(pixelBuffer, 0, width, 0, 0, width, height);

            Bitmap resultBitmap;

            // With a pool, each call returns a separately obtained bitmap; without one, the same
            // cachedFrame is reused.
            if (bitmapPool == null) {
                if (cachedFrame == null || cachedFrame.getWidth() != width || cachedFrame.getHeight() != height) {
                    cachedFrame = createFrameBitmap();
                }
                resultBitmap = cachedFrame;
            } else {
                resultBitmap = bitmapPool.obtain(width, height,
                        Bitmap.Config.ARGB_8888);

                if (resultBitmap == null) {
                    resultBitmap = createFrameBitmap();
                }
            }

            resultBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
            return resultBitmap;
        } catch (OutOfMemoryError e) {
            // An allocation failure makes this frame unavailable (null) instead of propagating.
            return null;
        }
    }

    @Override
    public void advance() {
        final int frameCount = getFrameCount();
        if (frameCount == 0) {
            return;
        }
        // Wraps to 0 after the last frame: from the reset value -1 it goes to 0, and with 3 frames
        // index 2 goes to 0.
        this.frameIndex = (this.frameIndex + 1) % frameCount;
    }

    @Override
    public int getFrameCount() {

        return webPImage != null ? webPImage.getFrameCount() : 0;
    }

    @Override
    public synchronized void clear() {
        if (webPImage != null) {
            try {
                webPImage.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        // Set after releasing the image so getFrame refuses to draw until read() succeeds again.
        this.status = STATUS_CLEARED;

        // Given back to the pool when there is one; the next getFrame obtains a fresh bitmap and
        // rebinds the canvas.
        if (this.frameBitmap != null) {
            if (bitmapPool != null) {
                bitmapPool.release(frameBitmap);
            } else {
                frameBitmap.recycle();
            }
            frameBitmap = null;
        }
        if (compositeBitmap != null) {
            compositeBitmap.recycle();
            compositeBitmap = null;
        }

    }

    @Override
    public int getFrameDuration() {
        // Returns 0 before the first advance() or when nothing is loaded.
        if (getFrameCount() <= 0 || frameIndex < 0) {
            return 0;
        }
        return getFrameDuration(frameIndex);
    }

    @Override
    public void reset() {
        this.frameIndex = -1;
    }

    /**
     * Gets the height in pixels of this animation.
     */
    @Override
    public int getHeight() {

        return webPImage != null ? webPImage.getHeight() : 0;
    }

    /**
     * Gets the width in pixels of this animation.
     */
    @Override
    public int getWidth() {
        return webPImage != null ? webPImage.getWidth() : 0;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Gets display duration for specified frame.
     *
     * @param n int index of frame.
     * @return duration the specified frame.
     */
    public int getFrameDuration(int n) {
        if (webPImage == null || n < 0) {
            return 0;
        }
        int frameCount = webPImage.getFrameCount();
        // Indexes past the end wrap around; with 3 frames, n = 5 reads the duration at index 2.
        int loopNumber = n % frameCount;
        return webPImage.getFrameDurations()[loopNumber];

    }

    /**
     * Gets the number of times the animation is repeated. It can be called at anytime after acquired Decoder.
     *
     * @return frame animation loop number.
     */
    public int getLoopCount() {
        return webPImage != null ? webPImage.getLoopCount() : 0;
    }

    /**
     * Frame 0 is always a key frame. A later frame is a key frame when it covers the whole image
     * without blending, or when the previous frame covered the whole image and disposes to
     * background, which leaves the canvas empty.
     */
    protected boolean isKeyFrame(int framePointer) {
        if (framePointer == 0) {
            return true;
        }
        boolean newOk;
        FrameInfo frameInfo = webPImage.getFrameInfo(framePointer);
        FrameInfo prevFrameInfo = webPImage.getFrameInfo(framePointer - 1);

        if (frameInfo.blendMode == FrameInfo.BlendMode.NO_BLEND && isFullFrame(frameInfo)) {
            newOk = true;
        } else if (prevFrameInfo.disposeMode == FrameInfo.DisposeMode.DISPOSE_TO_BACKGROUND && isFullFrame(prevFrameInfo)) {
            newOk = true;
        } else {
            newOk = false;
        }

        return newOk;
    }

    /**
     * Reads a WebP image from a byte array.
     *
     * @param buffer containing WebP file.
     * @return read status code (0 = no errors).
     */
    @Override
    public int read(byte[] buffer) {
        int res;
        try {
            // Releases any previous image and bitmaps first; the cleared status it sets is
            // overwritten below.
            clear();
            webPImage = WebPImage.create(buffer);
            // These sizes are fixed here and size every bitmap and the pixel buffer used by
            // getFrame.
            width = webPImage.getWidth();
            height = webPImage.getHeight();
            frameIndex = -1;
            res = STATUS_OK;
        } catch (Throwable t) {
            res = STATUS_OPEN_ERROR;
        }

        status = res;
        return res;
    }

}
