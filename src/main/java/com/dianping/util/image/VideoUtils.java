/*
 * Writes a bitmap to a file as a full-quality JPEG and reports through its boolean result whether
 * the write went through.
 */
package com.dianping.util.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtils {
    public static boolean saveToFile(Bitmap bitmap, File file){
	boolean result = false;
	// A null bitmap or file skips all work and returns false.
	if(bitmap != null && file != null){
	    result = true;
	    FileOutputStream output = null;
	    try{
		if(!file.exists()){
		    // An existing file is overwritten; a new one must be created first, and a false result
		    // here skips the write.
		    result = file.createNewFile();
		}
		if(result){
		    output = new FileOutputStream(file);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		    output.flush();
		}
	    }catch(Exception e){
		e.printStackTrace();
		// Any failure while creating or writing the file turns the result to false.
		result = false;
	    }finally{
		if(output != null){
		    try{
			output.close();
		    }catch(IOException e){
			e.printStackTrace();
		    }
		}
	    }
	}
	return result;
    }
}
