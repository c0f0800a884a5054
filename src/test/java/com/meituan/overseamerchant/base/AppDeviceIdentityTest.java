package com.meituan.overseamerchant.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.overseamerchant.utils.DeviceInfo;
import com.meituan.uuid.GetUUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Device identity as the Application's start makes it: the UUID and union id are kept and read back the same. */
@RunWith(RobolectricTestRunner.class)
public class AppDeviceIdentityTest {

    @Test
    public void idsMadeAtTheStartAreKeptAndTheSameOnTheNextCall() {
        Context app = RuntimeEnvironment.getApplication();
        String uuid = GetUUID.getInstance().loadUUIDFromSelfCache(app, null);
        assertFalse(TextUtils.isEmpty(uuid));
        assertEquals(uuid, DeviceInfo.INSTANCE.getDeviceUuid());

        String unionId = DeviceInfo.INSTANCE.loadUnionId();
        assertFalse(TextUtils.isEmpty(unionId));
        final AtomicReference<String> again = new AtomicReference<>();
        OneIdHandler.getInstance(app).getOneId(again::set);
        assertEquals(unionId, again.get());
    }
}
