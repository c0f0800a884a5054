/*
 * Converts a file into a URI for sharing, using the SDK's stored context.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.meituan.epassport.base.EPassportSdkManager;

import java.io.File;

public class FileUriUtils {
    public static Uri getFileUri(File file) {
        Context context = EPassportSdkManager.getContext();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".epassport.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }
}
