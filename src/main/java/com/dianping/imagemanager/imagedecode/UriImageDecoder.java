/*
 * Decodes an image addressed by a content URI, reaching it only through a content resolver built
 * from the global context and the sourceTag. Each operation opens its own descriptor or stream and
 * closes it in a finally block, so the source is opened again for bounds, type, bytes and
 * rotation. Failures are caught, not thrown. Bitmap, bounds and byte reads set errorCode 9002 when
 * an exception is caught; a failed type read falls back to UNKNOWN and a failed rotation read to
 * 0. Run checkValid first so that path, uri and the resolver are known to be usable.
 */
package com.dianping.imagemanager.imagedecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.imagemanager.utils.ImageTypeDetector;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriImageDecoder extends ImageDecoder {
    public String path;

    public Uri uri;

    public PrivacyContentResolver contentResolver;

    public UriImageDecoder(String path) {this(path, ""); }

    /**
     * The sourceTag goes only to the resolver factory and is not stored; a null path leaves uri
     * null, and checkValid then rejects it.
     */
    public UriImageDecoder(String path, String sourceTag) {
        /*path==null时，意味着路径不合法，不再尝试解码*/
        this.path = path;
        this.uri =  path != null ? Uri.parse(path) : null;
        this.type = 3;
        this.contentResolver = Privacy.createContentResolver(GlobalConfig.getInstance().context, sourceTag);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            // A null descriptor leaves bitmap null without setting errorCode, unlike a thrown
            // exception.
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // Passing null for padding means no padding rectangle is reported back.
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 9002;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    protected ImageTypeDetector.ImageType detectImageType() {
        ImageTypeDetector.ImageType result = ImageTypeDetector.ImageType.UNKNOWN;
        InputStream is = null;
        // Any exception, including a failed open, leaves result as UNKNOWN, and errorCode is not
        // set here.
        try {
            is = getContentResolver().openInputStream(uri);
            result = ImageTypeDetector.detectFromStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public BitmapFactory.Options readBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode only fills in the size and MIME fields of
        // options and allocates no pixels.
        options.inJustDecodeBounds = true;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 9002;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return options;
    }

    /**
     * Ignores loadFromCache; CachedUriImageDecoder overrides this method to add caching.
     */
    @Override
    public byte[] loadBytes(boolean loadFromCache) {
        byte[] imageContent = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = getContentResolver().openInputStream(uri);
            // Copies the stream in chunks of up to 100 bytes until read returns -1; for example, a
            // 250-byte source is usually read as 100, 100 and 50 bytes, which gives a 250-byte
            // array.
            byte[] buffer = new byte[100];
            int len;
            while ((len = inputStream.read(buffer, 0, 100)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            // This line runs only after the whole stream was read, so a read that fails partway
            // returns null, not a truncated array.
            imageContent = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 9002;
        } finally {
            if (byteArrayOutputStream!= null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream!= null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageContent;
    }

    @Override
    public boolean checkValid() {
        // The checks run in order: an empty path gives 9000, a null uri 9001 and a missing
        // resolver 9002. The other methods call getContentResolver() without a null check and rely
        // on this.
        if (TextUtils.isEmpty(path)) {
            errorCode = 9000;
            return false;
        }
        if (uri == null) {
            errorCode = 9001;
            return false;
        }
        if (getContentResolver() == null) {
            errorCode = 9002;
            return false;
        }
        return true;
    }

    @Override
    protected int computeRotation() {
        // On API 24 and later the stream constructor of ExifInterface is used; the return inside
        // try still runs the finally block, so the stream is closed after the tag is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    return readRotation(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ParcelFileDescriptor parcelFileDescriptor = null;
            // This branch catches only FileNotFoundException; readRotation handles its own errors
            // and returns 0.
            try {
                parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null) {
                    // Below API 24 ExifInterface takes only a path, so the open descriptor is
                    // read through its /proc entry.
                    return readRotation("/proc/self/fd/" + parcelFileDescriptor.getFd());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when the stream or descriptor was null or could not be opened.
        return 0;
    }

    /**
     * All resolver access goes through this method, so a subclass can override it to supply a
     * different resolver.
     */
    protected PrivacyContentResolver getContentResolver() {
        return contentResolver;
    }
}
