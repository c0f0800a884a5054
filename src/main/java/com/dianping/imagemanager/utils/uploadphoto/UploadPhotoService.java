/*
 * Defines the upload pipeline shared by photo upload channels: a concrete service implements
 * uploadPhoto by creating an UploadTask subclass and calling its upload(). upload() runs off the
 * main thread, checks the signature through varifyToken, validates the path, converts non-GIF
 * images with preProcess into a temporary JPEG, hands that file to execUpload and deletes it
 * afterwards. preProcess resizes and re-encodes the image and stamps the copy with EXIF data
 * describing the original file. Early failures return an empty UploadPhotoInfo, whose isSuccess()
 * is false.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.util.ExifModifier;
import com.dianping.util.image.BitmapUtils;
import com.dianping.util.image.ImageTypeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadPhotoService {
	
	protected static final int ERROR_CODE_INVALID_SIGNATURE = -6000;
	
	private static final String TAG = "UploadPhotoService";
	
	/**
	 * The type argument is dropped, so both overloads lead to the same upload.
	 */
	public UploadPhotoInfo uploadPhoto(String path, String type, String user, UploadPhotoListener listener) {
		return uploadPhoto(path, user, listener);
	}
	
	public abstract UploadPhotoInfo uploadPhoto(String path, String user, UploadPhotoListener listener);
	
	
	protected abstract static class UploadTask{
		protected String path = null;
		protected String user = null;
		protected UploadPhotoListener listener = null;
		
		public UploadTask(String path, String user, UploadPhotoListener listener) {
			this.path = path;
			this.listener = listener;
			this.user = getUser(user);
		}

		/**
		 * Normalises the monitoring user: an empty value becomes "unknown", values starting with
		 * "http" stay as they are, and anything else gains a prefix, so "feed" becomes
		 * "com.native.feed".
		 */
		private String getUser(String user) {
			if(TextUtils.isEmpty(user)) {
				user = "unknown";
			}else if(!user.startsWith("http")) { //不是网址类做个封装
				user = "com.native."+user;
			}
			return user;
		}
		
		protected abstract boolean varifyToken();
		
		public UploadPhotoInfo upload() {
			
			ImageManagerUtils.assertNotMainThread();
			
			UploadPhotoInfo info = null;
			// Only this failure notifies the listener; the path and preprocessing failures below
			// only log before returning.
			if(!varifyToken()) {
				if(listener != null) {
					listener.onUploadFailed(UploadPhotoService.ERROR_CODE_INVALID_SIGNATURE, "Upload failed: Can't get a valid signature");
				}
				NovaCodeLog.e(UploadPhotoService.class, "uploadPhotoError", "Upload failed: Can't get a valid signature");
				return new UploadPhotoInfo();
			}
			
			if(TextUtils.isEmpty(path) || !(new File(path).exists())) {
				NovaCodeLog.e(UploadPhotoService.class, "uploadPhotoError", "Upload error. illegal path = " + path );
				return new UploadPhotoInfo();
			}
			String newpath = null;
			//可能传进来是gif,如果是gif不需要preProcess,转码会导致gif不动
			if(path.endsWith(".gif")){
				newpath = path;
			}else{
				newpath = preProcess(path);
			}
			if(TextUtils.isEmpty(newpath) || !(new File(newpath).exists())) {
				NovaCodeLog.e(UploadPhotoService.class, "uploadPhotoError", "Upload error. preProcess fail");
				return new UploadPhotoInfo();
			}
			
			
			NovaCodeLog.i(UploadPhotoService.class, "uploadPhotoDebug", "start upload a photo "+path+ " use channel "+getClass().getSimpleName()+" "+Thread.currentThread().getName());
			// For non-GIF input execUpload receives the converted copy, not the caller's path.
			info = execUpload(newpath);
			
			//处理完上传完后，删除压缩过的临时文件
			if (path != null && !path.endsWith(".gif"))
				new File(newpath).delete();
			// By now the temporary copy of non-GIF input has been deleted; a GIF original is left
			// in place.
			if(info != null){
				NovaCodeLog.i(UploadPhotoService.class, "uploadPhotoDebug", "finish uploading a photo "+path+ " use "+getClass().getSimpleName()+" photokey="+info.photoKey+" "+Thread.currentThread().getName());
			}
			return info;
		}
		
		protected abstract UploadPhotoInfo execUpload(String filePath);
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, so preProcess formats with a clone of this shared
	 * instance.
	 */
	private final static DateFormat EXIF_TIME_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
	
	private final static AtomicInteger UPLOAD_FILE_COUNTER = new AtomicInteger();
	
	/**
	 * 上传前预处理，包含压缩、添加数据标记等
	 */
	static String preProcess(String path) {
		// The rotation read here is passed to createUploadImage and later decides whether the
		// decoded width and height are swapped.
		int degree = BitmapUtils.readPictureDegree(path);
		NovaCodeLog.i(UploadPhotoService.class, "uploadPhotoDebug","start to process a photo "+" path="+path+" length="+(new File(path)).length());
		// The bitmap is bounded by the environment's maximum upload width and height; null means
		// the source could not be decoded.
		Bitmap img = BitmapUtils.createUploadImage(path, ImageManagerEnvironment.maxUploadWidth, ImageManagerEnvironment.maxUploadHeight, degree);
		if(img == null) {
			NovaCodeLog.e(UploadPhotoService.class, "uploadPhotoError", "fail to create bitmap from path");
			return null;
		}
		// The temporary name comes from the current milliseconds and a process-wide counter.
		final File uploadFile = new File(ImageManagerEnvironment.uploadRootFolder, ""+System.currentTimeMillis() + "_" + UPLOAD_FILE_COUNTER.incrementAndGet() + ".jpg");
		FileOutputStream os = null;
		boolean compressed = false;
		try {
			os = new FileOutputStream(uploadFile);
			// JPEG quality 85; a false return, an exception or a failing close all mark
			// compression as failed, and the partial file is then deleted.
			compressed = img.compress(Bitmap.CompressFormat.JPEG, 85, os);
			os.flush();
		} catch (Exception e) {
			compressed = false;
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					compressed = false;
					e.printStackTrace();
				}
			}
		}
		
		if (!compressed) {
			uploadFile.delete();
			NovaCodeLog.e(UploadPhotoService.class, "uploadPhotoError", "fail to write compressed image");
			return null;
		}
		// Returned only when compressing succeeded. upload() then checks that the file exists.
		String path2 = uploadFile.toString();
		if (!TextUtils.isEmpty(path)) {
			// Only JPEG sources are read for EXIF size and user comment, and only their EXIF is
			// copied into the new file.
			boolean hasOriginalExif = (ImageTypeHelper.getType(path) == ImageTypeHelper.ImageType.JPEG);
			JSONObject customJson = new JSONObject();
			try {
				final File originalFile = new File(path);
				customJson.put("orgFileModifiedDate", ((DateFormat) EXIF_TIME_FORMAT.clone()).format(new Date(originalFile.lastModified())));
				customJson.put("path", originalFile.getAbsolutePath());
				customJson.put("picSize", originalFile.length());
				int originalWidth = 0;
				int originalHeight = 0;
				String userComment = null;
				if (hasOriginalExif) {
					ExifInterface originalExif = new ExifInterface(path);
					// The -1 defaults send a missing EXIF size to the bounds-only decode fallback
					// below.
					originalWidth = originalExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
					originalHeight = originalExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// The original user comment is read only on Android N and later.
						userComment = originalExif.getAttribute(ExifInterface.TAG_USER_COMMENT);
					}
				}
				if (!TextUtils.isEmpty(userComment)) {
					customJson.put("orgUserComment", userComment);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// Without an EXIF size, decoded bounds are used and swapped for any degree other
				// than 0 or 180: a 4000x3000 image with degree 90 is recorded as 3000 wide and
				// 4000 high.
				if (originalWidth <= 0 || originalHeight <= 0) {
					if (degree == 0 || degree == 180) {
						originalWidth = options.outWidth;
						originalHeight = options.outHeight;
					} else {
						originalWidth = options.outHeight;
						originalHeight = options.outWidth;
					}
				}
				customJson.put("orgWidth", originalWidth);
				customJson.put("orgHeight", originalHeight);
				String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType);
				customJson.put("orgFileTypeExtension", extension);
			} catch (IOException e) {
				// A metadata error keeps the fields added so far; the upload file is still stamped
				// and returned.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// After any original EXIF is copied, the new file's width, length, date,
				// orientation and user comment are set, the user comment carrying the JSON.
				final ExifModifier exifModifier = new ExifModifier(uploadFile.getAbsolutePath());
				if (hasOriginalExif) {
					exifModifier.copyFrom(path);
				}
				exifModifier.setWidth(img.getWidth())
						.setLength(img.getHeight())
						.setExifAttribute(ExifInterface.TAG_DATETIME, "")
						.setOrientation(ExifInterface.ORIENTATION_NORMAL)
						.setExifAttribute(ExifInterface.TAG_USER_COMMENT, customJson.toString())
						.save();
			} catch (Exception e) {
				// EXIF failures are only logged; the compressed file is still returned.
				e.printStackTrace();
			}
		}
		
		NovaCodeLog.i(UploadPhotoService.class, "uploadPhotoDebug","finish processing a photo "+" path="+uploadFile.getPath()+" length="+uploadFile.length());
		
		return path2;
	}
}
