/*
 * Decodes an image held wholly in memory, reading bounds, bitmap, type and EXIF rotation from the
 * same byte array; loadBytes hands back that array itself.
 */
package com.dianping.imagemanager.imagedecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dianping.imagemanager.utils.ExifOrientationUtils;
import com.dianping.imagemanager.utils.ImageTypeDetector;

public class ByteArrayImageDecoder extends ImageDecoder {

    public byte[] data;

    public ByteArrayImageDecoder(byte[] data) {
        super();
        this.data = data;
        type = 1;
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        // This reads data.length, so callers must pass checkValid first, or a null array throws
        // here.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    @Override
    protected ImageTypeDetector.ImageType detectImageType() {
        return ImageTypeDetector.detectFromBytes(data);
    }

    @Override
    public BitmapFactory.Options readBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length,options);
        return options;
    }

    @Override
    public byte[] loadBytes(boolean loadFromCache) {
        // Ignores loadFromCache; the returned reference is the field itself, so changing its
        // contents changes later decodes.
        return data;
    }

    @Override
    public boolean checkValid() {
        // Null is the only rejected case; an empty array passes this check.
        if (data== null) {
            errorCode = 9000;
            return false;
        }
        return true;
    }

    @Override
    protected int computeRotation() {
        return ExifOrientationUtils.readOrientationDegreesFromBytes(data);
    }
}
