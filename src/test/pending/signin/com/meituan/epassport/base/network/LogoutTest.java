package com.meituan.epassport.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

/** Job 4: the session reads give the signed-in account, and logout revokes the token and clears the store. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private SignInStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = new SignInStandInServer().start();
        HostConfig.INSTANCE.setScheme("http");
        HostConfig.INSTANCE.setHost(InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
        TokenBaseModel model = EpassportBaseApiService.getInstance()
                .accountLogin(new AccountInfoNew(SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD, false, 86).createPostMap())
                .toBlocking().first().getData();
        AuthDataStore.saveTokenModel(model);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void logoutRevokesTokenAndClearsSession() throws Exception {
        String token = EPassportSdkManager.getToken();
        assertTrue(server.isTokenValid(token));
        assertEquals(SignInStandInServer.LOGIN, EPassportSdkManager.getAccount().getLogin());

        AtomicReference<String> outcome = new AtomicReference<>();
        EPassportSdkManager.logout(RuntimeEnvironment.getApplication(), new LogoutCallback() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFailure(String message) {
                outcome.set(message);
            }
        });
        for (int i = 0; i < 100 && outcome.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("success", outcome.get());
        assertFalse(server.isTokenValid(token));
        assertTrue(EPassportSdkManager.getToken().isEmpty());
        assertTrue(EPassportSdkManager.getAccount().getLogin().isEmpty());
    }
}
