package com.meituan.epassport.manage.modifyaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The signed-in merchant renames the account; the gateway and the local session take the new name. */
@RunWith(RobolectricTestRunner.class)
public class ModifyAccountNameTest {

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
    public void newNameReplacesTheOld() throws Exception {
        EPassportModifyAccountActivity activity = Robolectric.buildActivity(EPassportModifyAccountActivity.class).setup().get();
        ((TextView) activity.findViewById(ViewIds.accountInput)).setText("merchant09");
        activity.findViewById(ViewIds.completeButton).performClick();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertTrue(server.hasPassword("merchant09", SignInStandInServer.PASSWORD));
        assertEquals("merchant09", EPassportSdkManager.getLogin());
    }
}
