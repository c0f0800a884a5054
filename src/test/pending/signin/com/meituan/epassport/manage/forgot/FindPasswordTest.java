package com.meituan.epassport.manage.forgot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.epassport.base.network.HostConfig;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.presenter.MobileForgotPresenter;
import com.meituan.epassport.manage.forgot.presenter.ResetPasswordPresenter;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.forgot.view.ResetPasswordFragment;
import com.meituan.epassport.manage.forgot.view.VerifyCodeFragment;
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

/** Job 8: a logged-out merchant resets a forgotten password with a code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private SignInStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new SignInStandInServer().start();
        HostConfig.INSTANCE.setScheme("http");
        HostConfig.INSTANCE.setHost(InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void codeFromThePhoneResetsThePassword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EPassportFindPasswordActivity.class)
                .putExtra("launch_type", 1);
        EPassportFindPasswordActivity activity = Robolectric.buildActivity(EPassportFindPasswordActivity.class, intent).setup().get();
        EPassportFindPasswordActivity.setAccountName(activity, SignInStandInServer.LOGIN);
        activity.onClose();
        ShadowLooper.idleMainLooper();
        VerifyCodeFragment verify = (VerifyCodeFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);

        MobileForgotPresenter presenter = new MobileForgotPresenter(verify);
        presenter.requestSmsCodeByPhone(SignInStandInServer.LOGIN);
        await(() -> server.lastSmsCode(SignInStandInServer.PHONE) != null);
        String code = server.lastSmsCode(SignInStandInServer.PHONE);
        EPassportFindPasswordActivity.setVerifyTicket(activity, code);
        presenter.verifySmsCode(SignInStandInServer.LOGIN, code);
        await(() -> activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof ResetPasswordFragment);

        ResetPasswordFragment reset = (ResetPasswordFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        new ResetPasswordPresenter(reset).resetPasswordByPhone(SignInStandInServer.LOGIN, EPassportFindPasswordActivity.getTicket(activity), "N3wPassword");
        await(() -> server.hasPassword(SignInStandInServer.LOGIN, "N3wPassword"));

        assertTrue(server.hasPassword(SignInStandInServer.LOGIN, "N3wPassword"));
        assertFalse(server.hasPassword(SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
