/*
 * Callbacks for load progress as total and current counts, pause and resume.
 */
package com.dianping.imagemanager.utils;

public interface OnLoadingListener{
	void onLoadingProgress(int total, int cur);
	void onLoadingResume();
	void onLoadingPause();
}
