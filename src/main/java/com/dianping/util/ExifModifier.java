/*
 * Builder that collects EXIF tag overrides and writes them into the image file at dstPath. save
 * opens the destination, copies every non-empty tag found in the optional source file, then
 * applies the collected overrides and writes everything out. Setters and copyFrom only record
 * state, so they must all be called before save, and overrides always beat copied values.
 */
package com.dianping.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ExifModifier {
    /**
     * Tag name to value; setting the same tag again replaces the earlier value.
     */
    private HashMap<String, String> keyMap = new HashMap<String, String>();
    private final String dstPath;
    private String srcPath;

    public ExifModifier(String dstPath) {
        this.dstPath = dstPath;
    }

    public ExifModifier copyFrom(String srcPath)
    {
        this.srcPath = srcPath;
        return this;
    }

    public ExifModifier setWidth(int width)
    {
        keyMap.put(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
        return this;
    }

    public ExifModifier setLength(int length)
    {
        keyMap.put(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(length));
        return this;
    }

    public ExifModifier setOrientation(int orientation)
    {
        keyMap.put(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        return this;
    }

    public ExifModifier setExifAttribute(String tag, String value)
    {
        // Null values are ignored, so a null value never clears a tag.
        if(value!=null)
        {
            keyMap.put(tag, value);
        }
        return this;
    }

    public void save()
    {
        ExifInterface newExif = null;
        try {
            newExif = new ExifInterface(dstPath);
        } catch (IOException e) {
            e.printStackTrace();
            // If the destination cannot be opened, nothing at all is written.
            return;
        }

        // copy old exif info
        try{
            if (srcPath != null)
            {
                ExifInterface oldExif = new ExifInterface(srcPath);
                // Every public field whose name starts with TAG_ holds a tag name, so reading
                // those fields lists all the tags this ExifInterface knows.
                Field[] exifs = oldExif.getClass().getFields();
                for (Field field : exifs) {
                    if (field.getName().startsWith("TAG_"))
                    {
                        String tagName = field.get(oldExif).toString();
                        String nameString = oldExif.getAttribute(tagName);
                        // Missing or empty source values are skipped, so they cannot blank out
                        // values the destination already has.
                        if(nameString != null&& nameString.length()>0)
                        {
                            newExif.setAttribute(tagName, nameString);
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            // If the copy fails partway, the tags copied so far are kept and the overrides are
            // still applied and saved.
            e.printStackTrace();
        }


        // Applied after the copy so that explicitly set values win over copied ones.
        for(Map.Entry<String, String> iter : keyMap.entrySet())
        {
            String tag = iter.getKey();
            String value = iter.getValue();
            newExif.setAttribute(tag, value);
        }
        try {
            // saveAttributes writes the changed tags back into the file at dstPath.
            newExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
