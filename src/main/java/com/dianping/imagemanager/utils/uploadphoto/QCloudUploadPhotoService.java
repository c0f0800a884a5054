/*
 * Uploads a photo to Tencent cloud storage through the Tencent upload SDK and blocks the calling
 * thread until the SDK reports a result. uploadPhoto wraps the request in a QCloudUploadTask,
 * whose inherited upload() first calls varifyToken and then execUpload. varifyToken fetches a
 * signature over a synchronous mapi request when none is cached or the SDK rejects the cached one.
 * execUpload keys the upload with the file's MD5, hands a PhotoUploadTask to the shared
 * UploadManager and waits on syncLock until a success or failure callback marks it done. The
 * signature, manager and lock are static, so every task shares them.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import com.dianping.archive.DPObject;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.imagemanager.utils.Md5;
import com.dianping.imagemanager.utils.uploadvideo.QCloudUploadVideoService;
import com.dianping.util.Log;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tencent.upload.utils.SignUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 腾讯云上传实现
 */
class QCloudUploadPhotoService extends UploadPhotoService{

	private static final String TAG = "QCloudUploadService";
	/**
	 * The manager is created only while the static field is still null; the holder class runs this
	 * constructor once, on the first getInstance call.
	 */
	private QCloudUploadPhotoService() {
		if(mUploadManager == null) {
			mUploadManager = new UploadManager(ImageManagerEnvironment.applicationContext, APP_ID, Const.FileType.Photo, null);
			mUploadManager.setServerEnv(Const.ServerEnv.NORMAL);
		}
	}
	
	public static QCloudUploadPhotoService getInstance() {
		return TUploadServiceInner.INSTANCE;
	}
	
	private static class TUploadServiceInner{
		public static QCloudUploadPhotoService INSTANCE = new QCloudUploadPhotoService();
	}
	
	private static class QCloudUploadTask extends UploadTask{
		
		public QCloudUploadTask(String path, String user, UploadPhotoListener listener) {
			super(path, user, listener);
		}

		@Override
		protected boolean varifyToken() {
			// A new signature is requested when none is cached or SignUtils.checkSign returns a
			// non-zero code for the cached one.
			if(APP_SIGN == null || SignUtils.checkSign(APP_ID, APP_SIGN) != 0) {
				if(APP_SIGN != null) {
					NovaCodeLog.i(QCloudUploadVideoService.class, "uploadPhotoDebug", "sign is expired, fetch a new one");
				}
				//获取签名
				MApiRequest request = BasicMApiRequest.mapiGet("http://m.api.example/photo/getphotosignature.bin", CacheType.DISABLED);
				// The request runs synchronously on the uploading thread; upload() has already
				// asserted that this is not the main thread.
				MApiResponse resp = ImageManagerEnvironment.mapiService.execSync(request);
				// An error or null result leaves APP_SIGN unchanged and fails the token check, so
				// upload() reports ERROR_CODE_INVALID_SIGNATURE to the listener.
				if (resp.error() != null || resp.result() == null) {
					NovaCodeLog.e(QCloudUploadVideoService.class, "uploadPhotoError", " can't get sign " + resp.message());
					return false;
				} else {
					DPObject result = (DPObject) resp.result();
					APP_SIGN = result.getString("Signature");
					NovaCodeLog.i(QCloudUploadVideoService.class, "uploadPhotoDebug", "get a sign");
				}
			}
			// Otherwise the result is true whenever any signature is cached.
			return APP_SIGN != null;
		}
		
		// 上传回调是异步的，这里等待回调通知后再返回结果
		@Override
		protected UploadPhotoInfo execUpload(String filePath) {
			
			final UploadPhotoInfo info = new UploadPhotoInfo(filePath);
			//文件md5
			String photoKey = null;
			FileInputStream fileInputStream = null;
			try{
				fileInputStream = new FileInputStream(new File(filePath));
				if (fileInputStream != null){
					// The MD5 of the file content becomes the SDK file id; if the file cannot be
					// opened, photoKey stays null.
					photoKey = Md5.md5(fileInputStream).md5;
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}finally{
				if(fileInputStream != null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			NovaCodeLog.i(QCloudUploadVideoService.class, "uploadPhotoDebug","get md5 of photo "+filePath+" "+photoKey);
			
			final String photoKeyFinal = photoKey;
			
			final long startTime = System.currentTimeMillis();
			// A one-element array lets the anonymous listener set the flag; each task waits only
			// on its own flag, because the lock itself is shared.
			final boolean[] done = {false};
			
			PhotoUploadTask t1 = new PhotoUploadTask(filePath, new IUploadTaskListener() {
			
				@Override
				public void onUploadSucceed(final FileInfo fileInfo) {
					NovaCodeLog.i(QCloudUploadVideoService.class, "uploadPhotoDebug",  "onUploadSucceed fileInfo="+fileInfo.url+" "+fileInfo.fileType+Thread.currentThread().getName());
					// The id returned by the cloud becomes the photo key, which makes isSuccess()
					// true for the returned info.
					info.photoKey = fileInfo.fileId;
					if(listener != null) {
						listener.onUploadSucceed(fileInfo.fileId);
					}
					File f = new File(filePath);
					long length = 0;
					if (f.exists() && f.isFile())
						length = f.length();
					// Reports status 200, the file size in bytes and the milliseconds elapsed
					// since the task was created.
					ImageManagerUtils.monitorWithExtra("uploadphotobyqcloud", 200, (int)length, 0, (int)(System.currentTimeMillis() - startTime), user);
					synchronized (syncLock) {
						done[0] = true;
						syncLock.notifyAll();
					}
				}
				
				@Override
				public void onUploadStateChange(ITask.TaskState state) {
					Log.d(TAG, "onUploadStateChange state=" + state.name() + Thread.currentThread().getName());
					if(listener != null) {
					}
				}
				
				@Override
				public void onUploadProgress(long totalSize, long sendSize) {
					if(listener != null) {
						listener.onUploadProgress(totalSize, sendSize);
					}
				}
				
				@Override
				public void onUploadFailed(final int result, final String msg) {
					//重复文件
					if(result == ERROR_CODE_DUPULICATE_FIELD_ID){
						// A duplicate id means content with the same MD5 is already stored, so it
						// counts as success and the local MD5 becomes the key.
						NovaCodeLog.i(QCloudUploadVideoService.class, "uploadPhotoDebug", "UploadSucceed DUPULICATE_FIELD_ID "+Thread.currentThread().getName());
						info.photoKey = photoKeyFinal;
						if(listener != null) {
							listener.onUploadSucceed(photoKeyFinal);
						}
					}else{
						if(listener != null) {
							NovaCodeLog.e(QCloudUploadVideoService.class,"uploadPhotoError", "onUploadFailed errorCode="+result+" errorMsg="+msg+Thread.currentThread().getName());
							listener.onUploadFailed(result, msg);
						}
					}
					// Monitoring gets the SDK result code, the duplicate case included, with a
					// size of zero.
					ImageManagerUtils.monitorWithExtra("uploadphotobyqcloud", result, 0, 0, (int)(System.currentTimeMillis() - startTime), user);
					// Both callbacks must set done and notify, otherwise the wait loop in
					// execUpload never exits.
					synchronized (syncLock) {
						done[0] = true;
						syncLock.notifyAll();
					}
				}
			});
			//使用文件的md5作为uploadKey
			t1.setFileId(photoKey);
			t1.setAuth(APP_SIGN);
			
			mUploadManager.upload(t1);
			NovaCodeLog.i(QCloudUploadVideoService.class, "uploadPhotoDebug","fire a upload task filePath="+filePath+" photoKey="+photoKey);

			// Blocks until one of this task's callbacks sets done and notifies. If interrupted, info is returned as
			// it stands, and a null photoKey means isSuccess() is false.
			synchronized (syncLock) {
				try {
					while (!done[0]) {
						// notifyAll wakes every waiting task because syncLock is static; each one
						// sleeps again unless its own flag is set.
						syncLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return info;
		}
	}

	@Override
	public UploadPhotoInfo uploadPhoto(String path, String user, UploadPhotoListener listener) {
		UploadTask task = new QCloudUploadTask(path, user, listener);
		return task.upload();
	}
	
	/**
	 * Signature cached for all tasks; written by varifyToken and passed to each upload through
	 * setAuth.
	 */
	static String APP_SIGN = null;
	private static final String APP_ID = "<QCLOUD_APP_ID>";
	static UploadManager mUploadManager = null;
	/** 当出现重复的ID错误时，错误码就是这个数字 */
	private static final int ERROR_CODE_DUPULICATE_FIELD_ID = -1886;
	/**
	 * One lock for all uploads: the callbacks notify on it and execUpload waits on it.
	 */
	static Object syncLock = new Object();
}
