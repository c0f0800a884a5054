/*
 * Writes a bitmap as a JPEG into a meituan folder under the public Pictures directory and asks the
 * media scanner to index it, reporting the outcome in a toast. saveBitmap checks that external
 * storage is mounted, names the file from the current time, compresses at quality 90 and closes
 * the stream in finally whether or not writing failed.
 */
package com.meituan.overseamerchant.imagepicker.image.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.meituan.overseamerchant.imagepicker.utils.ExternalStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageSaver {
	
	/**
	 * Computed once, when the class loads.
	 */
	private static final String picturesDir = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "meituan";
	
	/**
	 * @param bmp      获取的ｂｉｔｍａｐ数据
	 */

	public static void saveBitmap(Context activity, Bitmap bmp) {
		if (!ExternalStorageUtils.isExternalStorageMounted()) {
			Toast.makeText(activity, "无法保存, 请检查是否已插入sd卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is the current time in milliseconds as hex; a time of 255 ms would give
		// meituan_ff.jpg.
		String fileName = String.format("%s_%s%s", "meituan", Long.toHexString(new Date().getTime()), ".jpg");
		String storePath = picturesDir;
		File fds = new File(storePath);

			if (!fds.exists()) {
				// The result of mkdirs is not checked; if the folder is still missing,
				// FileOutputStream throws and the catch below shows the failure toast.
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "meituan").mkdirs();
			}

			File file = new File(fds, fileName);
			// Only a save within the same millisecond can hit an existing name, and that file is
			// replaced.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				// Scanning comes after flush, so the scanner reads the finished file.
				scanMediaFile(file.getAbsolutePath(), activity);
				Toast.makeText(activity, "图片保存成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	public static void scanMediaFile(String filePath, Context context) {
		Uri FileUri = Uri.parse("file://" + filePath);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUri);
		context.sendBroadcast(mediaScanIntent);
	}
}
