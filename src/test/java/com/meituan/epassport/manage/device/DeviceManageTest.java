package com.meituan.epassport.manage.device;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.manage.device.view.EPassportDeviceLogAcitvity;
import com.meituan.epassport.manage.device.view.EPassportDeviceManageAcitvity;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The devices screen lists the signed-in device, and the login log lists the login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    private SignInStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignInTests.startSignedIn();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void devicesAndLoginLogShowTheSession() throws Exception {
        RecyclerView devices = list(Robolectric.buildActivity(EPassportDeviceManageAcitvity.class).setup().get().getWindow().getDecorView());
        RecyclerView log = list(Robolectric.buildActivity(EPassportDeviceLogAcitvity.class).setup().get().getWindow().getDecorView());

        assertEquals(1, devices.getAdapter().getItemCount());
        assertEquals(1, log.getAdapter().getItemCount());
    }

    /** The screen's list, once its first page has loaded. */
    private static RecyclerView list(View screen) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> (list[0] = find(screen)) != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
