package com.meituan.android.risk.mtretrofit.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NvRiskInterceptorTest {
    private Request send(String url) throws Exception {
        return send(url, new NetworkResponse.NetworkResponseBuilder().build());
    }

    private Request send(String url, final NetworkResponse answer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        HornManager.init(app);
        File horn = new File(app.getFilesDir(), "horn");
        horn.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(horn, "mtguard_risk_config"));
        out.write("{\"white_host\":[\"api.example.com\"],\"available\":{\"mt\":true,\"mapi\":true}}".getBytes("UTF-8"));
        out.close();

        final Request original = new Request.Builder().url(url).get();
        final AtomicReference<Request> sent = new AtomicReference<>();
        new NvRiskInterceptor(app).intercept(new Interceptor2.Chain() {
            @Override
            public Observable<NetworkResponse> proceed(Request request) {
                sent.set(request);
                return Observable.just(answer);
            }

            @Override
            public Request request() {
                return original;
            }
        }).toBlocking().first();
        return sent.get();
    }

    @Test
    public void requestToARiskHostIsSigned() throws Exception {
        Request signed = send("https://api.example.com/verify?code=1");
        assertTrue(signed.headers().get("mtgsig").contains("\"a5\""));
        assertTrue(signed.url().contains("c_sec_platform=1"));
    }

    @Test
    public void requestToAnotherHostIsLeftAlone() throws Exception {
        Request plain = send("https://cdn.other.org/img.png");
        assertNull(plain.headers() == null ? null : plain.headers().get("mtgsig"));
        assertFalse(plain.url().contains("c_sec_platform"));
    }

    @Test
    public void yodaCheckAnswerStartsTheCheck() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sec-yoda-check", "true");
        headers.put("Content-Type", "application/json");
        send("https://api.example.com/verify", new NetworkResponse.NetworkResponseBuilder().statusCode(418)
                .headers(headers).body("{\"yodaCode\":406,\"customData\":{\"requestCode\":\"rc7\"}}".getBytes("UTF-8")).build());
        android.content.Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YodaConfirm.HostActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("rc7", check.getStringExtra("requestCode"));
    }

    @Test
    public void signedInPassportUserGoesWithTheRequest() throws Exception {
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).loginSuccess(user, UserCenter.LOGIN_TYPE_NORMAL);
        Request signed = send("https://api.example.com/verify");
        assertEquals("t42", signed.headers().get("token"));
        assertTrue(signed.url().contains("userid=42"));
    }
}
