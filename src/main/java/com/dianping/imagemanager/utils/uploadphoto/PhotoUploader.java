package com.dianping.imagemanager.utils.uploadphoto;

public class PhotoUploader {
    /**
     * Upload a photo
     *
     * @param pathName
     *            拼接在上传地址之后的路径
     * @param clientId
     *            作为 client-id 请求头发送
     * @param token
     *            作为 token 请求头发送
     * @param fileName
     *            上传到mt的文件名称，可以为空
     *
     * @return the upload result
     */

    public static PhotoUploadResult upload(String channel, String bizType, UploadCallback mListener,
            String pathName,
            String clientId, String token, String fileName) {
        // Delegates to the shared MtPhotoUploader, which creates a new ClientIdUploadTask for
        // every call, so separate uploads never share task state.
        final MtPhotoUploader uploader = MtPhotoUploader.getInstance();
        return uploader.upload(channel, bizType, mListener, pathName, clientId, token, fileName);
    }
}
