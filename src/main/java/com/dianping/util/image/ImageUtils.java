/*
 * Small bitmap helpers: one rotates a bitmap through a matrix, the other reads an image file's
 * pixel dimensions without loading its pixels.
 */
package com.dianping.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * The bitmap turned clockwise by the given degrees, as a new bitmap.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The final true asks for filtering, which smooths the result when the angle is not a
        // multiple of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public static int[] getImageSize(String imagePath){
        // Null or empty path returns null, as does any failure while opening or decoding the file.
        if(null == imagePath || imagePath.length() == 0) return null;
	int[] imagesize = null;
	FileInputStream fileis = null;
	try{
	    fileis = new FileInputStream(imagePath);
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // With bounds-only decoding, decodeStream fills outWidth and outHeight but allocates no
	    // bitmap.
	    o.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(fileis, null, o);
	    // The result is {width, height}.
	    imagesize = new int[2];
	    imagesize[0] = o.outWidth;
	    imagesize[1] = o.outHeight;
	}catch(Exception e){
	    e.printStackTrace();
	}finally{
	    if(null != fileis){
		try{
		    fileis.close();
		}catch(IOException e){
		    e.printStackTrace();
		}
	    }
	}
	return imagesize;
    }
	
}
