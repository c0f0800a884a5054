package com.meituan.android.risk.mapi.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.impl.BasicMApiResponse;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.model.SimpleMsg;
import com.meituan.android.yoda.YodaConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A 418 that asks for a check runs the captcha, and once it passes the request is sent again. */
@RunWith(RobolectricTestRunner.class)
public class YodaInterceptorTest {

    @Test
    public void passedCheckSendsTheRequestAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<MApiRequest> resent = new ArrayList<>();
        DefaultMApiService service = new DefaultMApiService(app) {
            @Override
            public void exec(MApiRequest req, MApiCallback<MApiRequest, MApiResponse> callback) {
                resent.add(req);
            }
        };
        MApiRequest request = BasicMApiRequest.mapiGet("https://api.example.com/order.bin", CacheType.DISABLED);
        MApiCallback<MApiRequest, MApiResponse> callback = new MApiCallback<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFinish(MApiRequest req, MApiResponse resp) {
            }

            @Override
            public void onRequestFailed(MApiRequest req, MApiResponse resp) {
            }
        };
        MApiResponse answer = new BasicMApiResponse(418, null,
                Arrays.asList(new BasicNameValuePair("sec-yoda-check", "true"),
                        new BasicNameValuePair("Content-Type", "application/json")),
                null, new SimpleMsg("", "{\"yodaCode\":406,\"customData\":{\"requestCode\":\"rc9\"}}", 418));

        assertTrue(new YodaInterceptor(app).accept(service, request, callback, answer));

        Intent check = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(YodaConfirm.HostActivity.class, check).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(1, resent.size());
        assertSame(request, resent.get(0));
    }

    @Test
    public void checkAnswerWithoutItsDataFailsTheRequest() {
        Application app = RuntimeEnvironment.getApplication();
        final List<MApiResponse> failed = new ArrayList<>();
        MApiRequest request = BasicMApiRequest.mapiGet("https://api.example.com/order.bin", CacheType.DISABLED);
        MApiCallback<MApiRequest, MApiResponse> callback = new MApiCallback<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFinish(MApiRequest req, MApiResponse resp) {
            }

            @Override
            public void onRequestFailed(MApiRequest req, MApiResponse resp) {
                failed.add(resp);
            }
        };
        MApiResponse answer = new BasicMApiResponse(452, null, new ArrayList<BasicNameValuePair>(), null,
                new SimpleMsg("", "{\"code\":406}", 452));

        assertTrue(new YodaInterceptor(app).accept(new DefaultMApiService(app), request, callback, answer));
        assertEquals(Arrays.asList(answer), failed);
    }

    @Test
    public void answerOfARequestWithoutTheCheckIsLeftToItsCallerToFail() {
        Application app = RuntimeEnvironment.getApplication();
        MApiRequest request = new BasicMApiRequest<Object>("https://api.example.com/order.bin", "GET", null,
                CacheType.DISABLED, false, null, null) {
            @Override
            public boolean isYodaEnabled() {
                return false;
            }
        };
        MApiResponse answer = new BasicMApiResponse(452, null, new ArrayList<BasicNameValuePair>(), null,
                new SimpleMsg("", "{\"code\":406}", 452));

        assertFalse(new YodaInterceptor(app).accept(new DefaultMApiService(app), request, null, answer));
    }
}
