/*
 * Renders a throwable's full stack trace into a string, or returns null for a null throwable.
 */
package com.dianping.util.exception;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ExceptionUtil {

    public static String throwable2string(Throwable e) {
        if(e == null) return null;
	ByteArrayOutputStream ous = new ByteArrayOutputStream();
	try{
	    PrintStream ps = new PrintStream(ous);
	    e.printStackTrace(ps);
	}catch(Exception e2){
	    e2.printStackTrace();
	}finally{
	    try{
		ous.close();
	    }catch(Exception e3){
		e3.printStackTrace();
	    }
	}
	// The stream holds every byte already written, so reading it after close still yields the
	// trace.
	return ous.toString();
    }
}
