package com.meituan.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdentityTest {
    @Test
    public void uuidAndUnionIdAreMadeOnceAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        String uuid = GetUUID.getInstance().getUUID(app);
        assertFalse(TextUtils.isEmpty(uuid));
        assertEquals(uuid, GetUUID.getInstance().getUUID(app));
        assertEquals(uuid, GetUUID.getInstance().loadUUIDFromSelfCache(app, null));

        final AtomicReference<String> first = new AtomicReference<>();
        final AtomicReference<String> second = new AtomicReference<>();
        OneIdHandler handler = OneIdHandler.getInstance(app);
        handler.getOneId(new IOneIdCallback() { public void call(String id) { first.set(id); } });
        handler.getOneId(new IOneIdCallback() { public void call(String id) { second.set(id); } });
        assertFalse(TextUtils.isEmpty(first.get()));
        assertEquals(first.get(), second.get());
    }
}
