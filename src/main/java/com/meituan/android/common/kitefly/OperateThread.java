/*
 * Single worker thread with a Handler on its own Looper; postTask queues runnables to run there in
 * order, and reports any failure through LogProcessor.reportSelf instead of throwing.
 */
package com.meituan.android.common.kitefly;

import android.os.Handler;
import android.os.HandlerThread;

import com.meituan.android.common.kitefly.utils.Logw;

class OperateThread extends HandlerThread {

    private LogProcessor mLogProcessor;
    private Handler mWorkerHandler;

    OperateThread(String tag, LogProcessor logProcessor) {
        super(tag);
        this.mLogProcessor=logProcessor;
    }

    /**
     * Synchronized so that two concurrent callers cannot both call start on a thread that is not
     * alive.
     */
    synchronized void postTask(Runnable runnable){
        try {
            if(!isAlive()){
                Logw.i("FLY_DEBUG", "postTask OperateThread is died, try to restart it!");
                start();//必须被调用，否则子线程的runnable不会被执行
                prepareHandler();
            }
            mWorkerHandler.post(runnable);
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "OperateThread postTask", e);
            if(mLogProcessor!=null){
                mLogProcessor.reportSelf(e);
            }
        }
    }

    /**
     * Only valid after start: getLooper waits for an alive thread's Looper and returns null if the
     * thread was never started.
     */
    void prepareHandler(){
        mWorkerHandler = new Handler(getLooper());
    }

}
