/*
 * Decodes an image from a local file path. BitmapFactory reads the file directly for bounds and
 * pixels, type detection and EXIF rotation also work from the path, and loadBytes reads the whole
 * file into memory. Run checkValid first, because a null path leaves file null.
 */
package com.dianping.imagemanager.imagedecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dianping.imagemanager.utils.FileUtils;
import com.dianping.imagemanager.utils.ImageTypeDetector;

import java.io.File;

public class FileImageDecoder extends ImageDecoder {
    public String path;

    public final File file;

    public String sourceTag;

    public FileImageDecoder(String path) {this(path, "");}

    public FileImageDecoder(String path, String sourceTag) {
        super();
        this.path = path;
        /*path==null时，意味着路径不合法，不再尝试解码*/
        this.file = path != null ? new File(this.path) : null;
        this.type = 0;
        this.sourceTag = sourceTag;
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected ImageTypeDetector.ImageType detectImageType() {
        return ImageTypeDetector.detectFromFile(path, sourceTag);
    }

    @Override
    public BitmapFactory.Options readBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Override
    public byte[] loadBytes(boolean loadFromCache) {
        // Ignores loadFromCache and reads file, which is null when the path was null.
        return FileUtils.readFileBytes(file);
    }

    @Override
    public boolean checkValid() {
        // The checks run in order: a null or empty path gives 9000, then a missing file or a
        // directory gives 9001.
        if (TextUtils.isEmpty(path)) {
            errorCode = 9000;
            return false;
        }
        if (file == null || !file.exists() || !file.isFile()) {
            errorCode = 9001;
            return false;
        }
        return true;
    }

    @Override
    protected int computeRotation() {
        return readRotation(path);
    }
}
