package com.meituan.epassport.manage.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.HostConfig;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** Job 7: from the account screen's entry, the signed-in merchant proves the old phone, then moves the account to a new phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    private static final String NEW_PHONE = "13900000000";
    private SignInStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = new SignInStandInServer().start();
        HostConfig.INSTANCE.setScheme("http");
        HostConfig.INSTANCE.setHost(InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
        AuthDataStore.saveTokenModel(EpassportBaseApiService.getInstance()
                .accountLogin(new AccountInfoNew(SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD, false, 86).createPostMap())
                .toBlocking().first().getData());
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void boundPhoneIsReplaced() throws Exception {
        EPassportLauncher.fetchAccountBindingInfo(RuntimeEnvironment.getApplication());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("current_account_already_binded", false));
        EPassportBindPhoneActivity activity = Robolectric.buildActivity(EPassportBindPhoneActivity.class, intent).setup().get();
        BindPhoneFragment2 fragment = (BindPhoneFragment2) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        BindPhonePresenter presenter = new BindPhonePresenter(fragment);

        presenter.requestOldMobileSmsCode();
        await(() -> server.lastSmsCode(SignInStandInServer.PHONE) != null);
        presenter.submitOldMobileSmsCode(server.lastSmsCode(SignInStandInServer.PHONE));
        presenter.requestNewMobileSmsCode(86, NEW_PHONE);
        await(() -> server.lastSmsCode(NEW_PHONE) != null);
        presenter.verifyNewMobile(86, NEW_PHONE, server.lastSmsCode(NEW_PHONE), 0);
        await(activity::isFinishing);

        assertEquals(NEW_PHONE, server.phoneOf(SignInStandInServer.LOGIN));
        assertTrue(activity.isFinishing());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
