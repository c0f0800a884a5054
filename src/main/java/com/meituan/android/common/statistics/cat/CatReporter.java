/*
 * Exposes one process-wide CatReporter through getInstance; the JVM creates it lazily and
 * thread-safely the first time the nested holder class is loaded.
 */
package com.meituan.android.common.statistics.cat;

import android.os.Handler;
import android.os.HandlerThread;

public class CatReporter {
    private HandlerThread handlerThread = null;		//report线程
    private Handler handler = null;

    public static CatReporter getInstance(){
        return InstanceHolder.instance;
    }


    private static class InstanceHolder{
        private static CatReporter instance = new CatReporter();
    }

    public void init(){
    }

    public void report(final String business, final int type, final int count, final int sum, final long mean){
    }
}
