/*
 * Reports whether the current pair of Robust APK hash and UUID is new on this device, using one
 * marker file named after the pair in the kitefly_info cache folder. It returns true only when
 * that marker was missing: it then deletes every other file in the folder and creates the marker.
 * An empty value, an existing marker or any throw gives false.
 */
package com.meituan.android.common.kitefly.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.uuid.GetUUID;

import java.io.File;

public class CommonInfoUtils {
    private static final String PARENT_DIR = "/kitefly_info";

    public static boolean init(Context context){
        boolean isSuccess = false;
        try {
            String robustHash = RobustApkHashUtils.readRobustApkHash(context);
            String uuid = GetUUID.getInstance().getUUID(context);
            if (!TextUtils.isEmpty(robustHash) && !TextUtils.isEmpty(uuid)){
                // For example, hash "h1" and UUID "u1" give the marker name "h1:u1".
                String fileName = robustHash+":"+uuid;
                File lockFile = new File(context.getCacheDir()+PARENT_DIR,fileName);
                if (!lockFile.exists()){
                    File parentFile = lockFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    for (File temp : parentFile.listFiles()) {
                        temp.delete();
                    }
                    lockFile.createNewFile();
                    isSuccess = true;
                }
            }
        }catch (Throwable e){

        }
        return isSuccess;
    }
}
