/*
 * Reports API request metrics and JSON packing failures to a CAT monitor service on a dedicated
 * background thread. initCat must run first: it creates the thread, its Handler and the service
 * once, under double-checked locking. Report calls made before that, or after terminate, are
 * silently dropped. terminate removes queued reports, quits the thread and drops the service, so
 * initCat can build them again.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.android.common.statistics.utils.AppUtil;

import java.net.URL;

public class CatMonitorManager {
	public static final int UNKNOWN_ERROR_CODE = -201;
	private static final String COMMAND = "lxapi";
	private static final String JSONFAILED = "lxJsonFailed";
	private HandlerThread mCatThread = null;
	private volatile Handler mCatHandler = null;
	private volatile CatMonitorService mCatMonitorService = null;

	/**
	 * Holder class: the single instance is built when getInstance first touches this class, and
	 * JVM class initialization makes that construction happen once.
	 */
	private static class InnerClass {
		static CatMonitorManager STUB = new CatMonitorManager();
	}

	public static CatMonitorManager getInstance() {
		return InnerClass.STUB;
	}

	/**
	 * 启动CAT监控
	 *
	 * @param context 上下文对象
	 * @param apiKey  apiKey
	 */
	public void initCat(Context context, int apiKey) {
		if (mCatMonitorService == null) {
			synchronized (CatMonitorManager.this) {
				if (mCatMonitorService == null) {
					mCatThread = new HandlerThread("cat_monitor");
					mCatThread.start();
					mCatHandler = new Handler(mCatThread.getLooper());
					mCatMonitorService = new CatMonitorService(context, apiKey);
				}
			}
		}
	}

	/**
	 * 上报接口请求数据
	 *
	 * @param serverUrl    接口地址
	 * @param code         接口返回码
	 * @param reqSize      接口请求大小
	 * @param respSize     接口响应大小
	 * @param responseTime 接口响应时间
	 */
	public void startService(final String serverUrl, final int code, final int reqSize, final int respSize, final long
			responseTime) {
		// The volatile field is read once into a local, so the posted task keeps this service even
		// if terminate nulls the field meanwhile.
		final CatMonitorService service = mCatMonitorService;
		if (service != null) {
			mCatHandler.post(new Runnable() {

				@Override
				public void run() {
					int tunType = 0;
					try {
						URL url = new URL(serverUrl);
						if ("http".equalsIgnoreCase(url.getProtocol())) {
							tunType = 0;
						} else if ("https".equalsIgnoreCase(url.getProtocol())) {
							tunType = 8;
						}
					} catch (Exception e) {
					}
					// The IP lookup runs on the monitor thread, not on the caller's thread.
					String ip = AppUtil.getIPAddress();
					service.pv3(System.currentTimeMillis(), COMMAND, 0, tunType, code, reqSize, respSize,
							(int) responseTime, ip);
				}
			});
		}
	}

	/**
	 * 上报一次接口数据打包失败统计
	 */
	public void reportJsonPackFailed() {
		final CatMonitorService service = mCatMonitorService;
		if (service != null) {
			mCatHandler.post(new Runnable() {

				@Override
				public void run() {
					service.pv3(System.currentTimeMillis(), JSONFAILED, 0, 0, 0, 0, 0, 0, AppUtil
							.getIPAddress(), 0);
				}
			});
		}
	}

	/**
	 * 清除CAT相关线程资源
	 */
	public synchronized void terminate() {
		if (mCatHandler == null) {
			return;
		}
		// Pending report tasks are removed before the looper quits. Nulling the service makes
		// later report calls no-ops until initCat runs again.
		mCatHandler.removeCallbacksAndMessages(null);
		mCatThread.quit();
		mCatMonitorService = null;
	}

}
