/*
 * Installs itself as the default uncaught-exception handler and, on a crash, reports the log,
 * saves recover info in the main process, writes an out_of_memory flag file when the cause chain
 * holds an OutOfMemoryError, may relaunch a page, then ends the process or passes the exception to
 * the earlier handler. register must run first; oldHandler and handlerException are static, so
 * every instance shares them. needRecover and recoverPage read the config given to the constructor
 * or setRecoverConfig.
 */
package com.dianping.jue;

import android.app.Application;
import android.text.TextUtils;

import com.dianping.anr.ReadFileUtil;
import com.dianping.core.CatchRecoverConfig;
import com.dianping.core.Reporter;
import com.dianping.utils.CatcherUtils;
import com.dianping.utils.RecoverPrefHelper;

import java.io.File;

/**
 * 处理未捕获异常
 */
public class JUECatcher implements Thread.UncaughtExceptionHandler {

	public static Thread.UncaughtExceptionHandler oldHandler;
	public Application crashApplication;
	private static HandlerException handlerException = null;
	private CatchRecoverConfig mCatchRecoverConfig;

	// 捕获异常的上传服务
	public Reporter reporter;

	public JUECatcher() {
	}

	public JUECatcher(CatchRecoverConfig catchRecoverConfig) {
		mCatchRecoverConfig = catchRecoverConfig;
	}

	public static boolean hasOutOfMemoryError(Throwable e) {
		if (e == null) {
			return false;
		}
		Throwable cur = e, parent = e.getCause();
		final int MAX_BLOCK_COUNT = 15;
		// 由于cause的存在，里面很可能包含循环引用，堆栈的大小不可预期，这里一定要设置遍历的最大block数
		int count = 0;
		while (true) {
			// At most 15 throwables are checked: a RuntimeException caused by an OutOfMemoryError
			// returns true on the second pass, while an OOM deeper than 15 links returns false.
			if (count++ >= MAX_BLOCK_COUNT) {
				return false;
			}
			if (cur instanceof OutOfMemoryError) {
				return true;
			}
			// parent == cur stops a throwable that is its own cause; longer cycles are cut off by
			// the count.
			if (parent == null || parent == cur) {
				return false;
			}
			cur = parent;
			parent = parent.getCause();
		}
	}

	public void setRecoverConfig(CatchRecoverConfig catchRecoverConfig) {
		mCatchRecoverConfig = catchRecoverConfig;
	}

	public void register(Application app, HandlerException handlerException, Reporter reporter) {
		Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// oldHandler is kept only while still null, so a repeated register does not record this
		// handler as its own predecessor and recurse.
		if (oldHandler == null) {
			oldHandler = defaultUncaughtExceptionHandler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		this.crashApplication = app;
		JUECatcher.handlerException = handlerException;
		this.reporter = reporter;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean isOOM = false;
		String crashLog = ReadFileUtil.getCrashLog(ex);
		if (reporter != null) {
			reporter.report(thread, crashLog);
		}
		if (CatcherUtils.isMainProcess(crashApplication)) {
			RecoverPrefHelper.saveRecoverInfo(crashApplication, crashLog);
		}
		try {
			isOOM = hasOutOfMemoryError(ex);
			if (isOOM) {
				File oomFlag = new File(crashApplication.getFilesDir(), "out_of_memory");
				// Deleting first makes createNewFile recreate the flag even when one is left from
				// an earlier crash.
				oomFlag.delete();
				oomFlag.createNewFile();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// 卸载前 进行recover 拉起首页
			boolean isRecoverPage = false;
			// Recovery runs before the branches below because each of them may end the process.
			if (needRecover()) {
				isRecoverPage = recoverPage();
			}

			if (isOOM) {// OOM立即终止当前进程
				android.os.Process.killProcess(android.os.Process.myPid());
			} else if (handlerException != null && !handlerException.handlerExceptionAble()) {
				// crash现场保护
				if (CatcherUtils.isMainThread()) {
					// Only the main thread exits here; a crash on another thread returns without
					// ending the process.
					System.exit(1);
				}
			} else if (oldHandler != null) {
				if (needRecover() && isRecoverPage) {
					// Once a page was relaunched the process is killed rather than handed to the
					// old handler.
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					oldHandler.uncaughtException(thread, ex);
				}
			} else {
				// crash现场保护
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	private boolean recoverPage() {
		boolean success = false;
		// Tries the configured schema, then the configured class, then the app's launch intent,
		// starting the first that resolves; false when none does or the config or application is
		// missing.
		if (mCatchRecoverConfig == null || crashApplication == null) {
			return false;
		}
		if (!TextUtils.isEmpty(mCatchRecoverConfig.getRecoverSchema())
				&& CatcherUtils.isIntentAvailable(crashApplication, mCatchRecoverConfig.getRecoverSchema())) {
			CatcherUtils.startActivity(crashApplication, mCatchRecoverConfig.getRecoverSchema());
			success = true;
		} else if (mCatchRecoverConfig.getRecoverClazz() != null
				&& CatcherUtils.isIntentAvailable(crashApplication, mCatchRecoverConfig.getRecoverClazz())) {
			CatcherUtils.startActivity(crashApplication, mCatchRecoverConfig.getRecoverClazz());
			success = true;
		} else if (CatcherUtils.isIntentAvailable(crashApplication, CatcherUtils.getLaunchIntent(crashApplication))) {
			CatcherUtils.startActivity(crashApplication, CatcherUtils.getLaunchIntent(crashApplication));
			success = true;
		}
		return success;
	}

	private boolean needRecover() {
		if (mCatchRecoverConfig == null || crashApplication == null) {
			return false;
		}
		boolean needRecover = false;
		// Recovery needs auto-recover on, RecoverPrefHelper's approval and the main process; the
		// two checks below can only veto it, for a crash off the main thread or while the app is
		// in the background unless the config allows that.
		if (mCatchRecoverConfig.isAutoRecover() && RecoverPrefHelper.shouldRecover(crashApplication)
				&& CatcherUtils.isMainProcess(crashApplication)) {
			needRecover = true;
		}
		if (!mCatchRecoverConfig.isRecoverInSubThread()) {
			if (!CatcherUtils.isMainThread()) {
				needRecover = false;
			}
		}
		if (!mCatchRecoverConfig.isRecoverInBackground()) {
			if (CatcherUtils.isAppInBackground(crashApplication)) {
				needRecover = false;
			}
		}
		return needRecover;
	}

	public interface HandlerException {
		/**
		 * Returning false makes a main-thread crash end with System.exit(1) instead of reaching
		 * the old handler.
		 */
		boolean handlerExceptionAble();
	}

}
