/*
 * Defines the contract for decoding an image from one kind of source; each subclass supplies its
 * own reads of bounds, pixels, raw bytes, type and rotation. getImageType detects the type lazily
 * and keeps it for the instance, and getOrientation uses that type to skip EXIF parsing when the
 * format cannot carry EXIF. The static readRotation helpers build an ExifInterface from a stream,
 * a path or a descriptor and turn its orientation tag into degrees, returning 0 on any failure.
 * Subclasses report problems through errorCode.
 */
package com.dianping.imagemanager.imagedecode;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;

import com.dianping.imagemanager.utils.ImageTypeDetector;

import java.io.FileDescriptor;
import java.io.InputStream;

public abstract class ImageDecoder {

    public int type;

    private ImageTypeDetector.ImageType cachedImageType;

    public int errorCode;

    public final ImageTypeDetector.ImageType getImageType() {
        // A null result from detectImageType is not kept, so detection runs again on the next
        // call.
        if (cachedImageType == null) {
            cachedImageType = detectImageType();
        }
        return cachedImageType;
    }

    /**
     * Return the {@link Bitmap} after decoded from the specified {@link BitmapFactory.Options}.
     *
     * @param options the {@link BitmapFactory.Options} used to config when decode the {@link Bitmap}.
     * @return the {@link Bitmap} decoded.
     */
    public abstract Bitmap decodeBitmap(BitmapFactory.Options options);

    protected abstract ImageTypeDetector.ImageType detectImageType();

    public abstract BitmapFactory.Options readBounds();

    public abstract byte[] loadBytes(boolean loadFromCache);

    public abstract boolean checkValid();

    public final int getOrientation() {
        // Types without EXIF support report 0 without opening the source a second time.
        if (getImageType().supportsExif()) {
            return computeRotation();
        }
        return 0;
    }

    protected abstract int computeRotation();

    /** Return the original orientation for the image.
     * @param exif the ExifInterface to parse
     * @return the rotation degrees between 0 and 359.
     */
    static int toRotationDegrees(ExifInterface exif) {
        int rotation = 0;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                rotation = 90;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                rotation = 180;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                rotation = 270;
                break;
            }
            // Any other tag value maps to 0, including the mirrored orientations and a missing tag
            // that defaults to ORIENTATION_NORMAL; for example, ORIENTATION_ROTATE_270 gives 270
            // but ORIENTATION_TRANSVERSE gives 0.
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    /**
     * The InputStream constructor of ExifInterface exists only from API 24, so callers must check
     * the SDK level before calling this.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static int readRotation(InputStream is) {
        try {
            return toRotationDegrees(new ExifInterface(is));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }

    public static int readRotation(String filePath) {
        try {
            return toRotationDegrees(new ExifInterface(filePath));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static int readRotation(FileDescriptor fileDescriptor) {
        try {
            return toRotationDegrees(new ExifInterface(fileDescriptor));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            return 0;
        }
    }
}
