package com.sankuai.meituan.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that another process sends back through the callback binder reaches onResult; a bundle
 * handed to another process goes through the size check of the host's config.
 */
@RunWith(RobolectricTestRunner.class)
public class IPCCallbackTest {

    @Test
    public void resultSentByAnotherProcessReachesOnResult() throws Exception {
        final List<IPCResult> received = new ArrayList<>();
        IPCCallback.Stub callback = new IPCCallback.Stub() {
            @Override
            public void onResult(IPCResult result) {
                received.add(result);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.sankuai.meituan.multiprocess.IIPCCallback");
        data.writeInt(1);
        new IPCResult(7, "done").writeToParcel(data, 0);
        data.setDataPosition(0);

        callback.transact(2, data, null, IBinder.FLAG_ONEWAY);
        data.recycle();

        assertEquals(1, received.size());
        assertEquals(7, received.get(0).getCode());
    }

    @Test
    public void aSmallBundleIsSentAsItIsOnceTheHostIsSet() {
        GlobalHolder.init(RuntimeEnvironment.getApplication(), new HostConfig() {
            @Override public String getProcessName() { return "main"; }
            @Override public String getPackageName() { return "app"; }
            @Override public int getVersionCode() { return 1; }
            @Override public String getUUID() { return "uuid"; }
            @Override public boolean isDebug() { return true; }
        });
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertSame(bundle, BundleTransfer.writeToSharedBuffer(bundle));
    }
}
