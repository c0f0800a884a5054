/*
 * Hands command strings from bound clients to CommandDispatcher.updateConfig through a
 * HolmesBinder stub. onBind returns that binder only for intents whose boolean extra "from_push"
 * is true; every other bind gets null.
 */
package com.meituan.android.common.holmes.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.meituan.android.common.holmes.CommandDispatcher;
import com.meituan.android.common.holmes.HolmesBinder;
import com.sankuai.common.utils.ServiceUtils;

public class HolmesService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && intent.getBooleanExtra("from_push", false)) {
            return binder;
        } else {
            return null;
        }
    }

    /**
     * One stub is created per service instance, so every accepted binding to that instance shares
     * the same binder.
     */
    private HolmesBinder.HolmesBinderStub binder = new HolmesBinder.HolmesBinderStub() {
        @Override
        public void dispatchCommand(String commands) throws RemoteException {
            CommandDispatcher.updateConfig(commands);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtils.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
