package com.meituan.epassport;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.EnvHosts;
import com.meituan.epassport.standin.SignInStandInServer;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The sign-in tests' common start: the gateway stand-in on loopback, and the environment setting
 * ({@link EnvHosts#GATEWAY_PROPERTY}) pointed at it, so whichever environment the app picks reaches it.
 */
public final class SignInTests {
    private SignInTests() {
    }

    public static SignInStandInServer startServer() throws IOException {
        SignInStandInServer server = new SignInStandInServer().start();
        System.setProperty(EnvHosts.GATEWAY_PROPERTY,
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
        return server;
    }

    /** As {@link #startServer()}, then signed in as the stand-in's merchant through the SDK's password login. */
    public static SignInStandInServer startSignedIn() throws IOException {
        SignInStandInServer server = startServer();
        AuthDataStore.saveTokenModel(EpassportBaseApiService.getInstance()
                .accountLogin(new AccountInfoNew(SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD, false, 86).createPostMap())
                .toBlocking().first().getData());
        return server;
    }
}
