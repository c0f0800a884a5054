/*
 * Holds an upload result: the path constructor reads the image's width and height, and success
 * means a photo key was set.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import com.dianping.util.image.BitmapUtils;

/**
 * 图片上传后返回结构
 */
public class UploadPhotoInfo {

	public String photoUrl = null;
	public String photoKey = null;
	public int width=0;
	public int height=0;
	
	public UploadPhotoInfo() {
		
	}
	
	public UploadPhotoInfo(String filePath) {
		int[] size = BitmapUtils.getBitmapSize(filePath);
		width = size[0];
		height = size[1];
	}
	
	public boolean isSuccess(){
		return photoKey != null;
	}
	
}
