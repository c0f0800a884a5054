/*
 * Callbacks a page receives when it resumes, pauses and is destroyed.
 */
package com.dianping.titans.ui;

public interface PageLifecycle {

    void onResume();

    void onPause();

    void onDestroy();
}
