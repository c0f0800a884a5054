/*
 * Reads a bundled asset file fully into a UTF-8 string and returns null when opening or reading
 * fails.
 */
package com.rallavik.android.i18n.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtil
{
  public static String readAssetText(Context context, String filePath)
  {
    String data = null;
    InputStream in = null;
    try
    {
      in = context.getAssets().open(filePath);
      data = readStream(in);
    }
    catch (Exception e)
    {
      // Any failure is only printed, so callers must treat null as a missing or unreadable asset.
      e.printStackTrace();
    }
    finally
    {
      if (in != null) {
        try
        {
          in.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return data;
  }
  
  private static String readStream(InputStream inputStream)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = inputStream.read(buffer)) != -1)
    {
      out.write(buffer, 0, n);
    }
    // Decoding happens once, after all bytes are collected, so a multi-byte character split across
    // two 4096-byte reads still decodes correctly.
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}
