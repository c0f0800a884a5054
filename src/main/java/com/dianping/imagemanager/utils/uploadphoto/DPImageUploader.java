/*
 * Hands out the upload service for a channel number. Until ImageManagerEnvironment.uploadInited is
 * set it logs and returns null. Channel 1 gives the QCloudUploadPhotoService singleton, and 0 or
 * any other number gives the MTUploadPhotoService singleton.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.imagemanager.utils.ImageManagerEnvironment;

public class DPImageUploader {

    private static final String TAG = "DPImageUploader";
    public static final int CHANNEL_MT = 0;
    public static final int CHANNEL_QCLOUD = 1;

    public static UploadPhotoService channel(int channel){

        if(!ImageManagerEnvironment.uploadInited){
            NovaCodeLog.e(DPImageUploader.class, "uploadPhotoError",
                    "Upload environment is not inited yet. Please init upload environment with ImageManagerInitHelper first.");
            return null;
        }

        UploadPhotoService uploadPhotoService = null;

        switch (channel){
            case CHANNEL_QCLOUD:{
                // Any Throwable raised while getting the QCloud instance, including class-loading
                // errors, is logged and yields a null return; it does not fall back to the MT
                // channel.
                try{
                    uploadPhotoService = QCloudUploadPhotoService.getInstance();
                }catch(Throwable e){
                    NovaCodeLog.e(DPImageUploader.class, "uploadPhotoError", "Init QCloudUploadPhotoService error");
                }
                break;
            }
            case CHANNEL_MT:
            // Unknown channel numbers such as 5 fall through here, so they get the MT singleton.
            default:{
                uploadPhotoService = MTUploadPhotoService.getInstance();
                break;
            }
        }

        return uploadPhotoService;
    }
}
