/*
 * Decodes an animated WebP, held as a byte array or a stream, into a WebPImage and builds its
 * frames one at a time on a reused canvas bitmap. After read(), callers call advance() to move
 * framePointer from -1 onto a frame, then getNextFrame(). getNextFrame clears the whole canvas or
 * only part of it, based on the current frame's blend operation and the previous frame's disposal
 * method. It draws the frame through a scratch bitmap, then copies the result into the output
 * bitmap that it returns. getFirstFrame draws frame 0 straight into that same output bitmap, and
 * clear() releases the native image and the working bitmaps.
 */
package com.dianping.imagemanager.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedWebpDecoder implements AnimatedImageDecoder {
    private static final String TAG = AnimatedWebpDecoder.class.getSimpleName();
    /**
     * Scratch bitmap at full image size; each frame is drawn into it before being put on the
     * canvas, created on first use and recycled by clear().
     */
    private Bitmap tempFrameBitmap;
    /**
     * 状态码：正常
     */
    private static final int STATUS_OK = 0;

    /**
     * 状态码：图片出错
     */
    private static final int STATUS_FORMAT_ERROR = 1;

    /**
     * Status: the data could not be read or decoded
     */
    private static final int STATUS_IO_ERROR = 2;
    private WebPImage webPImage;
    /**
     * -1 means no frame is selected yet; getNextFrame returns null until advance() has moved the
     * pointer to 0 or higher.
     */
    private int framePointer = -1;
    /**
     * Holds the composed image across calls, so a frame that is not a key frame draws on top of
     * the previous result.
     */
    private Bitmap processBitmap;
    /**
     * Gets a pixel copy of processBitmap once a frame is fully drawn, so callers receive the
     * finished image rather than the canvas being drawn on; the same instance is returned on every
     * call.
     */
    private Bitmap outputBitmap;
    private int status;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Reused buffer for that copy, sized width*height; for example, a 200x100 image gives 20000
     * ints.
     */
    private int[] outputBitmapPixels;

    public AnimatedWebpDecoder() {
        // Color 0 with SRC mode makes a drawn rectangle replace its pixels with full transparency
        // instead of blending over them.
        mTransparentFillPaint.setColor(0);
        mTransparentFillPaint.setStyle(Paint.Style.FILL);
        mTransparentFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public int getWidth() {
        return webPImage != null ? webPImage.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return webPImage != null ? webPImage.getHeight() : 0;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void advance() {
        // Wraps around the frame count; with 3 frames the pointer goes -1, 0, 1, 2, 0.
        framePointer = (framePointer + 1) % getFrameCount();
    }

    @Override
    public int getDelay(int n) {
        // n is taken modulo the frame count, so n=5 with 3 frames gives frame 2's duration; a
        // negative n or no image gives 0.
        return webPImage != null && n >= 0 ? webPImage.getFrameDurations()[n % webPImage.getFrameCount()] : 0;
    }

    @Override
    public int getNextDelay() {
        // Before the first advance() the pointer is -1, so this returns 0.
        return getFrameCount() > 0 && framePointer >= 0 ? getDelay(framePointer) : 0;
    }

    @Override
    public int getFrameCount() {
        return webPImage != null ? webPImage.getFrameCount() : 0;
    }

    @Override
    public int getCurrentFrameIndex() {
        return framePointer;
    }

    @Override
    public void resetFrameIndex() {
        this.framePointer = -1;
    }

    @Override
    public int getLoopCount() {
        return webPImage != null ? webPImage.getLoopCount() : 0;
    }

    @Override
    public synchronized Bitmap getNextFrame() {
        // status is reset on every call, so it only reflects the latest frame request.
        status = STATUS_OK;
        if (webPImage.getFrameCount() <= 0 || framePointer < 0) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + webPImage.getFrameCount() + ", framePointer=" + framePointer);
            status = STATUS_FORMAT_ERROR;
        }
        if (status == STATUS_FORMAT_ERROR || status == STATUS_IO_ERROR) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = STATUS_OK;
        if (processBitmap == null) {
            processBitmap = generateBitmap();
        }
        Canvas canvas = new Canvas(processBitmap);
        // A key frame does not depend on earlier content, so the whole canvas is cleared to
        // transparent.
        if (isKeyFrame(framePointer) || processBitmap == null) {
            canvas.drawColor(0, PorterDuff.Mode.SRC);
        } else {
            // What we need is the previous frame, even it has no IMAGE data.
            AnimatedWebpFrameInfo previousFrameInfo = webPImage.getFrameInfo(framePointer - 1);
            // Otherwise, only the area the previous frame covered is cleared, and only if that
            // frame asked to be disposed to background.
            if (previousFrameInfo.disposalMethod == AnimatedWebpFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND) {
                disposeToBackground(canvas, previousFrameInfo);
            }
        }
        AnimatedWebpFrameInfo currentFrameInfo = webPImage.getFrameInfo(framePointer);
        // With NO_BLEND the frame's area is cleared first, so its pixels replace what is
        // underneath instead of being alpha-blended over it.
        if (currentFrameInfo.blendOperation == AnimatedWebpFrameInfo.BlendOperation.NO_BLEND) {
            disposeToBackground(canvas, currentFrameInfo);
        }
        renderFrame(framePointer, canvas);
        if (outputBitmap == null) {
            outputBitmap = generateBitmap();
        }
        if (outputBitmapPixels == null) {
            outputBitmapPixels = new int[imageWidth * imageHeight];
        }
        // Copies through the int buffer, so processBitmap stays the working canvas for the next
        // frame.
        processBitmap.getPixels(outputBitmapPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        outputBitmap.setPixels(outputBitmapPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        return outputBitmap;
    }

    @Override
    public int read(InputStream is, int contentLength) {
        // Nothing is read unless the stream is non-null and contentLength is positive. The stream
        // is closed in finally whether reading succeeds or fails. If the stream ends early, the
        // rest of the array stays zero and is still passed on.
        if (is != null && contentLength > 0) {
            byte[] bytes = new byte[contentLength];
            try {
                // A single read may return fewer bytes than requested
                int offset = 0;
                while (offset < contentLength) {
                    int count = is.read(bytes, offset, contentLength - offset);
                    if (count < 0) {
                        break;
                    }
                    offset += count;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return STATUS_IO_ERROR;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return read(bytes);
        }
        return STATUS_IO_ERROR;
    }

    @Override
    public void clear() {
        if (webPImage != null) {
            // Only the native image and the two working bitmaps are released here; read(byte[])
            // drops outputBitmap and its buffer itself.
            webPImage.finalize();
        }
        if (processBitmap != null) {
            processBitmap.recycle();
            processBitmap = null;
        }
        if (tempFrameBitmap != null) {
            tempFrameBitmap.recycle();
            tempFrameBitmap = null;
        }
    }

    @Override
    public int read(byte[] bytes) {
        try {
            // Releases the previous image first, and drops the output bitmap and buffer because
            // the new image may be a different size. Any Throwable, including one from native
            // creation, is reported as STATUS_IO_ERROR.
            clear();
            outputBitmap = null;
            outputBitmapPixels = null;
            webPImage = WebPImage.create(bytes);
            imageWidth = webPImage.getWidth();
            imageHeight = webPImage.getHeight();
            framePointer = -1;
        } catch (Throwable t) {
            return STATUS_IO_ERROR;
        }
        return STATUS_OK;
    }

    @Override
    public synchronized Bitmap getFirstFrame() {
        status = STATUS_OK;
        // Does not use or move framePointer, and skips processBitmap; frame 0 is drawn directly
        // into outputBitmap and released in finally.
        if (webPImage.getFrameCount() <= 0) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + webPImage.getFrameCount());
            status = STATUS_FORMAT_ERROR;
        }
        if (status == STATUS_FORMAT_ERROR || status == STATUS_IO_ERROR) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = STATUS_OK;
        WebPFrame webPFrame = webPImage.getFrame(0);
        int width = webPImage.getWidth();
        int height = webPImage.getHeight();

        if (outputBitmap == null) {
            outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        try {
            webPFrame.renderFrame(width, height, outputBitmap);
        } finally {
            webPFrame.dispose();
        }
        return outputBitmap;
    }

    /**
     * A key frame can be drawn onto a cleared canvas. That holds for frame 0, for a full-size
     * frame that replaces pixels without blending, and when the previous frame was full-size and
     * disposed to background.
     */
    private boolean isKeyFrame(int frameNumber) {
        if (frameNumber == 0) {
            return true;
        } else {
            AnimatedWebpFrameInfo currentFrameInfo = webPImage.getFrameInfo(frameNumber);
            AnimatedWebpFrameInfo previousFrameInfo = webPImage.getFrameInfo(frameNumber - 1);
            return (currentFrameInfo.blendOperation == AnimatedWebpFrameInfo.BlendOperation.NO_BLEND && isFullFrame(currentFrameInfo))
                    || (previousFrameInfo.disposalMethod == AnimatedWebpFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND && isFullFrame(previousFrameInfo));
        }
    }

    /**
     * Full frame means offset (0,0) and the same size as the whole image.
     */
    private boolean isFullFrame(AnimatedWebpFrameInfo frameInfo) {
        return (frameInfo.xOffset == 0) &&
                (frameInfo.yOffset == 0) &&
                (frameInfo.width == webPImage.getWidth()) &&
                (frameInfo.height == webPImage.getHeight());
    }

    /**
     * Picks a drawing path from doesRenderSupportScaling(); the flag makes sure the frame is
     * disposed exactly once, either right after drawing or in finally if drawing throws.
     */
    private void renderFrame(int frameNumber, Canvas canvas) {
        WebPFrame webPFrame = webPImage.getFrame(frameNumber);
        boolean releasedFrame = false;
        try {
            if (webPImage.doesRenderSupportScaling()) {
                rerenderImageSupportsScaling(canvas, webPFrame);
                webPFrame.dispose();
                releasedFrame = true;
            } else {
                renderImageDoesNotSupportScaling(canvas, webPFrame);
            }
        } finally {
            if (!releasedFrame) {
                webPFrame.dispose();
            }
        }
    }

    /**
     * Draws the frame at its own size into the top-left of the erased scratch bitmap, so nothing
     * from earlier frames shows through, then places it on the canvas at the frame's offset.
     */
    private void rerenderImageSupportsScaling(Canvas canvas, WebPFrame webPFrame) {
        int xOffset = webPFrame.getXOffset();
        int yOffset = webPFrame.getYOffset();
        int width = webPFrame.getWidth();
        int height = webPFrame.getHeight();
        synchronized (this) {
            if (tempFrameBitmap == null) {
                // Bitmap for rendering the frame
                tempFrameBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
            tempFrameBitmap.eraseColor(Color.TRANSPARENT);
            webPFrame.renderFrame(width, height, tempFrameBitmap);
            canvas.drawBitmap(tempFrameBitmap, xOffset, yOffset, null);
        }
    }


    /**
     * Same as the scaling path, but places the frame by translating the canvas; save and restore
     * keep that translation from affecting later drawing.
     */
    public void renderImageDoesNotSupportScaling(Canvas canvas, WebPFrame webPFrame) {
        int xOffset = webPFrame.getXOffset();
        int yOffset = webPFrame.getYOffset();
        int width = webPFrame.getWidth();
        int height = webPFrame.getHeight();
        synchronized (this) {
            if (tempFrameBitmap == null) {
                // Bitmap for rendering the frame
                tempFrameBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
            tempFrameBitmap.eraseColor(Color.TRANSPARENT);
            webPFrame.renderFrame(width, height, tempFrameBitmap);
            canvas.save();
            canvas.translate(xOffset, yOffset);
            canvas.drawBitmap(tempFrameBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    private final Paint mTransparentFillPaint = new Paint();

    /**
     * Clears the frame's rectangle; for example, offset (10,20) with size 30x40 clears x 10 to 40
     * and y 20 to 60.
     */
    private void disposeToBackground(Canvas canvas, AnimatedWebpFrameInfo frameInfo) {
        canvas.drawRect(
                frameInfo.xOffset,
                frameInfo.yOffset,
                frameInfo.xOffset + frameInfo.width,
                frameInfo.yOffset + frameInfo.height,
                mTransparentFillPaint);
    }

    /**
     * Full-image ARGB_8888 bitmap, using the size taken from the last successful read(byte[]).
     */
    private Bitmap generateBitmap() {
        return Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }
}
