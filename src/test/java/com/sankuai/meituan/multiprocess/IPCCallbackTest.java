package com.sankuai.meituan.multiprocess;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A result that another process sends back through the callback binder reaches onResult. */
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
}
