/*
 * Reads Android system properties through reflection once, when the lazily created singleton is
 * built, and exposes the results as public boolean flags.
 */
package com.dianping.richtext;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomChecker {

	private RomChecker(){
		detectRom();
	}
	
	public static RomChecker instance = null;
	public static RomChecker getInstance(){
		if (instance == null){
			instance = new RomChecker();
		}
		return instance;
	}
	
	public boolean isFlyme = false;
	public boolean isEmui = false;
	
    private void detectRom() {
        try {
            // SystemProperties is reached by reflection; any failure, including a non-digit
            // version character, goes to the catch and leaves the flags as they were set up to
            // that point.
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", new Class[] { String.class });
            String romName = (String)method.invoke(clz, new Object[] { "ro.build.version.emui" });
            if(!TextUtils.isEmpty(romName) && !TextUtils.isEmpty(romName)){
                // Takes the first character after the first underscore as the major version; for
                // example, a value of the form X_4.1 gives 4, which sets isEmui.
                String [] verArray = romName.split("_");
                if(verArray.length >= 2){
                    int v = Integer.parseInt(verArray[1].substring(0, 1));
                    if(v >= 4){
                        isEmui = true;
                    }
                }
            }
            
            romName = (String)method.invoke(clz, new Object[] { "ro.build.display.id" });
            // The display id is split on spaces and the first character of the second word is read
            // as the version digit.
            if(!TextUtils.isEmpty(romName) && romName.contains("Flyme")){
                isFlyme = true;
                String [] verArray = romName.split(" ");
                if(verArray.length >= 2){
                    int v = Integer.parseInt(verArray[1].substring(0, 1));
                    if(v >= 6){
                        isEmui = true;
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
