/*
 * Reads text from assets, raw resources, files or an open stream into one string. Each reader goes
 * line by line and adds a newline after every line, the last one included, so "a\r\nb" comes back
 * as "a\nb\n". The asset and stream readers print errors and swallow them, while the file readers
 * pass IOException on to the caller.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.content.res.Resources;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件帮助类
 */
public class TextFileUtils {

    /**
     * 从Assets中读取文本
     * @param context
     * @param fileName
     * @return 文本内容，失败时返回null
     */
    public static String getStringFromAsset(Context context, String fileName)
    {
        String result = null;
        // Try-with-resources closes the asset stream even when reading fails. An exception from
        // open or from reading leaves result null.
        try (final InputStream is = context.getAssets().open(fileName))
        {
            result = getString(is);
        }
        catch (final Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    public static String getStringFromResource(Resources res,int id){
        final InputStream is = res.openRawResource(id);
        try {
            return getString(is);
        } finally {
            // Runs whether getString returns or throws. A failing close is only printed, so the
            // text already read is still returned.
            try {
                is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static String getFileContent(String filename) throws IOException {
        return getFileContent(new File(filename));
    }

    public static String getFileContent(File filename) throws IOException {
        String s = "";
        InputStream is = new FileInputStream(filename);
        if (is != null) {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;

            // readLine strips each line terminator, and the "\n" added below restores one uniform
            // ending. An empty file gives "".
            while ((line = br.readLine()) != null) {
                s += line + "\n";
            }

            is.close();
        }
        return s;
    }

    public static String getString(InputStream is){
        InputStreamReader inputReader = null;
        try
        {
            inputReader = new InputStreamReader(is);
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        final BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        final StringBuffer resultString = new StringBuffer("");
        try
        {
            // If a read fails partway through, the error is printed and the text gathered so far
            // is returned.
            while ((line = bufReader.readLine()) != null)
            {
                resultString.append(line).append("\n");
            }
        }
        catch (final IOException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return resultString.toString();
    }

}
