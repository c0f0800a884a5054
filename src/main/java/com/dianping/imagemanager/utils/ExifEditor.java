/*
 * Rewrites the EXIF block of the image at sourcePath: save opens that file (or, on Android N and
 * later, the output descriptor when one is set), copies tag values from an input source, then lays
 * the attributes queued by the builder methods on top and saves. The builder methods return this
 * so calls can be chained before save. I/O failures are printed and swallowed rather than thrown.
 */
package com.dianping.imagemanager.utils;

import android.media.ExifInterface;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ExifEditor {

    public ExifEditor(String sourcePath) {
        this.sourcePath = sourcePath;
    }
    private String sourcePath;
    private ExifInterface exifInterface;
    private String filePath;
    private java.io.FileDescriptor fileDescriptor;

    private FileDescriptor outputDescriptor;
    /**
     * Edits queued by putAttribute and the setters; a later call for the same tag replaces the
     * earlier value.
     */
    private HashMap<String,String> attributes = new HashMap<>();

    /**
     * Makes the given interface the only copy source by clearing the path and descriptor
     * alternatives.
     */
    public ExifEditor withExifInterface(ExifInterface exifInterface) {
        this.filePath = null;
        this.fileDescriptor = null;
        this.exifInterface = exifInterface;
        return this;
    }

    public void save() {
        try {
            ExifInterface out;
            // 设置androidN的exif信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && outputDescriptor != null) {
                out = new ExifInterface(outputDescriptor);
            } else {
                out = new ExifInterface(sourcePath);
            }
            try {
                ExifInterface input = null;
                if (exifInterface != null) {
                    input = exifInterface;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fileDescriptor != null) {
                    input = new ExifInterface(fileDescriptor);
                } else if (filePath != null) {
                    input = new ExifInterface(filePath);
                }

                // With no input source nothing is copied, and only the queued attributes are
                // written.
                if (input != null) {
                    // Reflects over the public TAG_ constants of the input's class, reads each
                    // constant's tag name and copies its value when present and non-empty; TAG_XMP
                    // is left out.
                    for (Field field : input.getClass().getFields()) {
                        if (field.getName().startsWith("TAG_") && !"TAG_XMP".equals(field.getName())) {
                            String tag = field.get(input).toString();
                            String value = input.getAttribute(tag);
                            if (value != null && value.length() > 0) {
                                out.setAttribute(tag, value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A copy failure is only printed, so the queued attributes below are still applied
                // and saved.
                e.printStackTrace();
            }

            // 目标覆盖源属性
            for (Map.Entry<String, String> item : attributes.entrySet()) {
                out.setAttribute(item.getKey(), item.getValue());
            }
            try {
                out.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null values are dropped, so a value already queued for that key stays.
     */
    public ExifEditor putAttribute(String key, String value) {
        if (value != null) {
            this.attributes.put(key, value);
        }
        return this;
    }

    public ExifEditor setOrientation(int value) {
        attributes.put(ExifInterface.TAG_ORIENTATION,String.valueOf(value));
        return this;
    }

    public ExifEditor setImageWidth(int width) {
        attributes.put(ExifInterface.TAG_IMAGE_WIDTH,String.valueOf(width));
        return this;
    }

    public ExifEditor setImageLength(int height) {
        attributes.put(ExifInterface.TAG_IMAGE_LENGTH,String.valueOf(height));
        return this;
    }
}
