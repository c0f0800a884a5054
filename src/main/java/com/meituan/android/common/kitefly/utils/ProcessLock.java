/*
 * Guards a section of code against other threads and other processes of the app. lock() takes a
 * static ReentrantLock and then an exclusive lock on kitefly/kitefly.lock in the cache folder,
 * trying up to three times. close() releases the file lock, closes the channel and the file, and
 * unlocks the ReentrantLock. close() must run on the thread that called lock(), or
 * ReentrantLock.unlock throws IllegalMonitorStateException, and a null context makes lock() return
 * null.
 */
package com.meituan.android.common.kitefly.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessLock {

	private final RandomAccessFile lockRaf;
	private static final int MAX_LOCK_ATTEMPTS = 3;
	private static final int LOCK_WAIT_EACH_TIME = 10; // 10 milliseconds
	private FileLock cacheLock;
	private FileChannel lockChannel;
	private static final ReentrantLock IN_PROCESS_LOCK = new ReentrantLock();
	/**
	 * Set once the in-process lock is taken and cleared in close, so a second close does not
	 * unlock again.
	 */
	private boolean inProcessHeld;

	public static ProcessLock lock(Context context) throws IOException{
		if (context == null)
			return null;
		return new ProcessLock(context);
	}

	private ProcessLock(Context context) throws IOException {
		File lockFile = new File(context.getCacheDir() + File.separator +"kitefly","kitefly.lock");
		if (!lockFile.exists()){
			lockFile.getParentFile().mkdirs();
			lockFile.createNewFile();
		}
		lockRaf = new RandomAccessFile(lockFile, "rw");

		if (null != lockRaf && null != (lockChannel = lockRaf.getChannel())) {
			FileLock fileLock = null;
			// Taken before the file lock and still held if all attempts fail, until close. If
			// opening the file throws first, this lock is never taken.
			IN_PROCESS_LOCK.lock();
			inProcessHeld = true;
			int numAttempts = 0;
			while (numAttempts < MAX_LOCK_ATTEMPTS) {
				numAttempts++;
				try {
					// lock() blocks until no other process holds the file. Other threads in this
					// process wait on IN_PROCESS_LOCK first; a nested lock by the thread that holds
					// the file throws OverlappingFileLockException, which counts as a failed
					// attempt. After 3 failures cacheLock stays null.
					fileLock = lockChannel.lock();
					boolean isGetLockSuccess;
					if (fileLock != null) {
						isGetLockSuccess = true;
					} else {
						isGetLockSuccess = false;
					}
					if (!isGetLockSuccess) {
						Thread.sleep(LOCK_WAIT_EACH_TIME);
						continue;
					}
				} catch (Exception e) {
					Logw.e("ContentValues", "getInfoLock Thread failed time:" + LOCK_WAIT_EACH_TIME);
					continue;
				}
				break;
			}
			cacheLock = fileLock;
		}
	}

	private void closeQuietly(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (Throwable ignored) {
			}
		}
	}

	public void close() throws IOException {
		if (null != cacheLock) {
			try {
				if (cacheLock.isValid())
					cacheLock.release();
			} catch (IOException e) {
			}
		}

		if (null != lockChannel)
			closeQuietly(lockChannel);

		if (null != lockRaf)
			closeQuietly(lockRaf);

		// Unlocked last, so a waiting thread goes on only after the file lock is released.
		if (inProcessHeld) {
			inProcessHeld = false;
			IN_PROCESS_LOCK.unlock();
		}
	}
}
