/*
 * Custom ZXing viewfinder that draws the scan overlay around the camera framing rectangle: a dim
 * mask, a thin border, four corner images, a moving scan line and a hint above the frame. All
 * bitmaps and sizes are prepared once in the constructor. onDraw reuses two Rect fields and then
 * schedules its own redraw every 20 ms to animate the line.
 */
package com.meituan.overseamerchant.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.client.android.ViewfinderView;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.utils.DisplayUtils;

public class OsmViewFinderView extends ViewfinderView {

    private int maskColor;
    private int frameColor;
    private int strokeWidth;
    private int cornerSize;

    private Bitmap cornerTopLeft;
    private Bitmap cornerBottomLeft;
    private Bitmap cornerTopRight;
    private Bitmap cornerBottomRight;

    private Rect cornerRect;
    private Rect scanLineRect;
    private Bitmap scanLineImage;

    private int hintOffset = 0;
    private String hintText;
    private int hintWidth = 0;
    private int hintMargin = 0;
    private float hintTextSize = 0f;

    public OsmViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.cornerTopLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.osm_qr_rect_tl);
        this.cornerBottomLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.osm_qr_rect_bl);
        this.cornerTopRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.osm_qr_rect_tr);
        this.cornerBottomRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.osm_qr_rect_br);
        this.scanLineImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.osm_qr_scaner);

        maskColor = context.getResources().getColor(R.color.black_alpha_60p);
        frameColor = Color.parseColor("#68e0cf");
        // The scan line is drawn strokeWidth tall, and each corner image is drawn in a cornerSize
        // square.
        strokeWidth = DisplayUtils.dpToPx(context, 3);
        cornerSize = DisplayUtils.dpToPx(context, 24);

        scanLineRect = new Rect();
        cornerRect = new Rect();
        hintText = getContext().getString(R.string.please_put_qr_in_rectangle);
        hintMargin = DisplayUtils.dpToPx(context, 20);
        hintOffset = (int) DisplayUtils.spToPx(context, 15);
        // The hint width is measured once at 14sp so onDraw can center the text without measuring
        // it again.
        hintWidth = DisplayUtils.getTextWidth((int) DisplayUtils.spToPx(context, 14), hintText);
        hintTextSize = DisplayUtils.spToPx(context, 14);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, and no redraw is scheduled, until a camera manager with a framing
        // rectangle is available.
        if (cameraManager == null) {
            return;
        }

        Rect frame = this.cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // draw mask
        paint.setColor(maskColor);
        // Four mask rectangles leave a clear area 8px larger than the frame on each side; with
        // frame.top at 100 the top band ends at 92.
        canvas.drawRect(0, 0, width, frame.top - 8, paint);
        canvas.drawRect(0, frame.top - 8, frame.left - 8, frame.bottom + 8, paint);
        canvas.drawRect(frame.right + 8, frame.top - 8, width, frame.bottom + 8, paint);
        canvas.drawRect(0, frame.bottom + 8, width, height, paint);

        // draw frame
        paint.setColor(frameColor);
        // The border is made of 2px strips lying 8 to 10px outside the frame; the top and bottom
        // strips run from 4px left of the frame to 4px past its right edge.
        canvas.drawRect(frame.left - 10, frame.top - 10, frame.left - 8, frame.bottom + 10, paint);
        canvas.drawRect(frame.left - 4, frame.top - 10, frame.right + 4, frame.top - 8, paint);
        canvas.drawRect(frame.right + 8, frame.top - 10, frame.right + 10, frame.bottom + 10, paint);
        canvas.drawRect(frame.left - 4, frame.bottom + 8, frame.right + 4, frame.bottom + 10, paint);

        // draw corners
        cornerRect.left = frame.left - 10;
        // Each corner image is scaled into a cornerSize square aligned with the border's outer
        // corner; for frame.right 900 and cornerSize 72 the top-right square starts at x 838.
        cornerRect.right = cornerRect.left + cornerSize;
        cornerRect.top = frame.top - 10;
        cornerRect.bottom = cornerRect.top + cornerSize;
        canvas.drawBitmap(cornerTopLeft, null, cornerRect, null);

        cornerRect.left = frame.right + 10 - cornerSize;
        cornerRect.right = cornerRect.left + cornerSize;
        cornerRect.top = frame.top - 10;
        cornerRect.bottom = cornerRect.top + cornerSize;
        canvas.drawBitmap(cornerTopRight, null, cornerRect, null);

        cornerRect.left = frame.left - 10;
        cornerRect.right = cornerRect.left + cornerSize;
        cornerRect.top = frame.bottom + 10 - cornerSize;
        cornerRect.bottom = cornerRect.top + cornerSize;
        canvas.drawBitmap(cornerBottomLeft, null, cornerRect, null);

        cornerRect.left = frame.right + 10 - cornerSize;
        cornerRect.right = cornerRect.left + cornerSize;
        cornerRect.top = frame.bottom + 10 - cornerSize;
        cornerRect.bottom = cornerRect.top + cornerSize;
        canvas.drawBitmap(cornerBottomRight, null, cornerRect, null);

        // draw scan line
        scanLineRect.left = frame.left;
        scanLineRect.right = frame.left + frame.width();
        // A top of 0 marks the first draw, so the line starts half its image height above the
        // frame.
        if (scanLineRect.top == 0) {
            scanLineRect.top = frame.top - scanLineImage.getHeight() / 2;
        }
        // Each draw moves the line down by frame.width()/70, which is 10px for a 700px-wide frame;
        // once its middle would pass frame.bottom it jumps back to the top.
        scanLineRect.top = scanLineRect.top + scanLineImage.getHeight() / 2 > frame.bottom ?
                frame.top - scanLineImage.getHeight() / 2 : scanLineRect.top + frame.width() / 70;
        scanLineRect.bottom = scanLineRect.top + strokeWidth;
        canvas.drawBitmap(scanLineImage, null, scanLineRect, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(hintTextSize);
        // Centers the hint horizontally and places its baseline hintMargin plus hintOffset above
        // the frame.
        canvas.drawText(hintText, canvas.getWidth() / 2 - hintWidth / 2, frame.top - hintMargin - hintOffset, paint);

        // Redraws only the band around the frame after 20 ms, which drives the scan line animation
        // at about 50 frames per second.
        postInvalidateDelayed(20, frame.left - 6, 0, frame.right + 6, height);
    }
}
