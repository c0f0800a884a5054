/*
 * Keeps the camera preview frame taken while the device moved least and, on request, uploads it as
 * a JPEG and reports a monitor event. offerFrame compares the accelerometer magnitude with the
 * lowest seen so far and keeps a copy of the frame when it is lower. uploadBestFrame copies the
 * kept frame and runs QrCodeUploadTask on a new thread. That task compresses the frame, saves it
 * to an app-private directory, uploads it with the upload key, deletes the file and reports a
 * "qrcodesample" event carrying the sample index and a random picture key. Nothing is kept without
 * setAccelerometer, and nothing is uploaded without setUploadKey. setEnabled(false) makes
 * offerFrame, setSampleIndex and uploadBestFrame return at once.
 */
package com.dianping.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.dianping.imagemanager.utils.uploadphoto.PhotoUploader;
import com.dianping.monitor.MonitorEnvironment;
import com.dianping.monitor.impl.BaseMonitor;
import com.dianping.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.UUID;

public class QrCodeMonitor extends BaseMonitor {
	
	private MonitorEnvironment monitor;
	private Context context;
	/**
	 * Starting at the largest float means the first offered frame is always kept. The value is
	 * never reset, so later frames replace it only with strictly lower motion.
	 */
	private float bestMotion = Float.MAX_VALUE;
	private PreviewFrame latestFrame;
	private AccelerometerSensor accelerometer;
	private String uploadKey;
	private int sampleIndex;
	private boolean enabled = true;
	private String pageName;
	
	public QrCodeMonitor(Context ctx) {
		super(ctx, 1);
		context = ctx;
		monitor = new MonitorEnvironment(ctx);
	}
	
	private void reportEvent(String eventType, int value1, int value2, int value3, int value4, String value5) {
		// Stamps the event with the current wall-clock time and the environment's code before
		// passing it to the base monitor.
		reportMonitorEvent(System.currentTimeMillis(), eventType, monitor.getCode(), 0, value1, value2, value3, value4, null, value5);
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void uploadBestFrame() {
		if(!enabled) {
			return;
		}
		if(latestFrame != null && !TextUtils.isEmpty(uploadKey)) {
			// Mode 0 is Context.MODE_PRIVATE. getDir already creates the directory, so the mkdirs
			// check only matters if it disappears.
			File cacheDir = context.getDir("qrcode", 0);
			if(!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// The fresh PreviewFrame gives the background task its own copy of the bytes. A later
			// offerFrame clearing latestFrame cannot affect it, and the sampleIndex value is
			// captured at this moment.
			QrCodeUploadTask task = new QrCodeUploadTask(cacheDir.getAbsolutePath(), 
					uploadKey, new PreviewFrame(latestFrame.data, latestFrame.width, latestFrame.height), sampleIndex, this);
			new Thread(task).start();
		}
	}
	
	public void setSampleIndex(int index) {
		if(!enabled) {
			return;
		}
		sampleIndex = index;
	}
	
	/**
	 * Returns true only when this frame was kept. With bestMotion 0.3, a motion of 0.1 keeps the
	 * frame, while 0.3 does not because the test is strict. Without an accelerometer it always
	 * returns false.
	 */
	public boolean offerFrame(byte[] data, int width, int height) {
		if(!enabled) {
			return false;
		}
		if(accelerometer != null) {
			final float motion = accelerometer.getAccelerationMagnitude();
			if(motion < bestMotion) {
				if(latestFrame != null) {
					// Drops the old buffer reference before replacing the frame, so only one kept
					// copy is held.
					latestFrame.clear();
				}
				latestFrame = new PreviewFrame(data, width, height);
				bestMotion = motion;
				return true;
			}
		}
		return false;
	}
	
	public void setAccelerometer(AccelerometerSensor sensor) {
		accelerometer = sensor;
	}
	
	public void setUploadKey(String key) {
		uploadKey = key;
	}

	private static class PreviewFrame {
		public byte[] data;
		public int width;
		public int height;
		public PreviewFrame(byte[] data, int width, int height) {
			super();
			// Copies the buffer, so a camera buffer that is later refilled does not change the
			// stored frame.
			this.data = Arrays.copyOf(data, data.length);
			this.width = width;
			this.height = height;
		}
		
		/**
		 * Only the pixel data is released; width and height stay set.
		 */
		public void clear() {
			this.data = null;
		}
	}

	private static class QrCodeUploadTask implements Runnable {

		private File dir;
		private PreviewFrame frame;
		private String uploadKey;
		private QrCodeMonitor monitor;
		private int sampleIndex;

		public QrCodeUploadTask(String dir, String uploadKey, PreviewFrame frame, int index, 
				QrCodeMonitor monitor) {
			this.dir = new File(dir);
			this.frame = frame;
			this.uploadKey = uploadKey;
			this.sampleIndex = index;
			this.monitor = monitor;
		}

		@Override
		public void run() {
			Logger.debug("ZXingMonitorService",
					"PostQrcodeDetetiveTask start!");
			final File cacheDir = this.dir;
			final PreviewFrame frame = this.frame;
			// Nothing happens unless the directory exists.
			if (cacheDir != null && cacheDir.isDirectory()) {
				try {
					if (frame != null) {
						final byte[] imageData = frame.data;
						final int width = frame.width;
						final int height = frame.height;
						// The bytes are read as NV21; null strides let YuvImage use the default
						// row widths for that format.
						final YuvImage image = new YuvImage(imageData,
								ImageFormat.NV21, width, height, null);
						final Rect rect = new Rect(0, 0, width, height);
						// Sized to the raw frame length, which a quality-80 JPEG of the same frame
						// normally stays below, so the buffer rarely grows.
						final ByteArrayOutputStream outStream = new ByteArrayOutputStream(
								imageData.length);
						if (image.compressToJpeg(rect, 80, outStream)) {
							// The same random UUID names the file and is sent as the event's
							// string value, linking the report to the uploaded image name.
							final String picKey = UUID.randomUUID().toString();
							final File saveFile = new File(dir, picKey + ".jpg");
							final FileOutputStream fileOutStream = new FileOutputStream(
									saveFile);
							try {
								outStream.writeTo(fileOutStream);
							} finally {
								// The file stream closes even if writing fails; the failure then
								// reaches the outer catch and no event is reported.
								fileOutStream.close();
							}
							outStream.close();
							Logger.debug("ZXingMonitorService",
									"saveToFile path = "
											+ saveFile.getAbsolutePath());
							// Frees the copied pixel buffer once the JPEG is on disk.
							this.frame.clear();
							if (!TextUtils.isEmpty(uploadKey)
									&& saveFile.exists()) {
								PhotoUploader.upload(
										saveFile.getAbsolutePath(), "ugc",
										null, "dpqrcode", "dpqrcode", uploadKey,
										saveFile.getName());
								// The local file is deleted right after the upload call returns.
								// The event is reported only when a key was set and the file
								// existed.
								saveFile.delete();
								monitor.reportEvent("qrcodesample", sampleIndex, 0, 0, 0, picKey);
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends the task after printing its trace, with no retry and no
					// event.
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	protected String getSourceUnionId() {
		// Null until setPageName is called.
		return pageName;
	}
	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
