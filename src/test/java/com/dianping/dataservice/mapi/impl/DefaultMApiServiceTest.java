package com.dianping.dataservice.mapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.meituan.overseamerchant.data.model.apimodel.CheckReceiptModel;
import com.meituan.overseamerchant.data.model.apimodel.CityPoiModel;
import com.meituan.overseamerchant.data.model.apimodel.MerchantVerifyReceiptRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo;
import com.meituan.overseamerchant.data.model.entity.MerchantCityPoiListDo;
import com.meituan.overseamerchant.data.model.entity.MerchantVerifyReceiptDo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.MerchantBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** MAPI calls of the app's own request classes, sent through the mock redirect to the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMApiServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MerchantBackend backend;

    public static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 3000 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", ref.get() != null);
    }

    /** Registers the back end as the mock server the way the debug page does. */
    public static void registerMock(Application app, MerchantBackend backend) throws InterruptedException {
        NVGlobal.init(app, 108, new NVGlobal.UnionidCallback() {
            @Override public String unionid() { return "union-1"; }
        });
        NVGlobal.setDebug(true);
        final AtomicReference<String> outcome = new AtomicReference<>();
        NVAppMockManager.instance().registerMock(backend.registerUrl(), new NVAppMockManager.RegisterCallback() {
            @Override public void success() { outcome.set("ok"); }
            @Override public void failed(String error) { outcome.set("failed " + error); }
        });
        await(outcome);
        assertEquals("ok", outcome.get());
    }

    @Before
    public void setUp() throws Exception {
        backend = new MerchantBackend().issueCoupon("C100", 7, "Lunch set", "12.00", 2)
                .addShop(1, "Harbour", 11, "Pier shop").start();
        registerMock(app, backend);
    }

    @After
    public void tearDown() {
        NVAppMockManager.instance().mock(false);
        NVGlobal.setDebug(false);
        MApiServiceConfig.config(null);
        backend.stop();
    }

    @Test
    public void couponIsCheckedVerifiedAndThenSeenUsedUp() throws Exception {
        DefaultMApiService service = new DefaultMApiService(app);
        CheckReceiptModel check = new CheckReceiptModel();
        check.input = "C100";
        MApiRequest<MerchantCheckReceiptDo> request = check.createRequest();
        MerchantCheckReceiptDo checked = ((DPObject) service.execSync(request).result()).decodeToObject(request.getDecoder());
        assertEquals(200, checked.code);
        assertEquals("Lunch set", checked.title);
        assertEquals(2, checked.maxNum);

        MerchantVerifyReceiptRequest verify = new MerchantVerifyReceiptRequest();
        verify.input = "C100";
        verify.consumeNum = 2;
        final AtomicReference<MerchantVerifyReceiptDo> verified = new AtomicReference<>();
        service.exec(verify.fetch(), new MApiModelCallback<MerchantVerifyReceiptDo>() {
            @Override public void onRequestFinish(MApiRequest<MerchantVerifyReceiptDo> req, MerchantVerifyReceiptDo model) { verified.set(model); }
            @Override public void onRequestFailed(MApiRequest<MerchantVerifyReceiptDo> req, SimpleMsg msg) { throw new AssertionError(msg); }
        });
        await(verified);
        assertTrue(verified.get().success);
        assertEquals(2, verified.get().serialNumbers.length);
        assertEquals(2, backend.verificationCount());

        MerchantCheckReceiptDo again = ((DPObject) service.execSync(check.createRequest()).result()).decodeToObject(request.getDecoder());
        assertEquals(409, again.code);
    }

    @Test
    public void failuresReachTheFailureCallback() throws Exception {
        DefaultMApiService service = new DefaultMApiService(app);
        final AtomicReference<String> failed = new AtomicReference<>();
        service.exec(BasicMApiRequest.mapiGet(backend.baseUrl() + "/mapi/nothing.overseas", CacheType.DISABLED),
                new MApiModelCallback<Object>() {
                    @Override public void onRequestFinish(MApiRequest<Object> req, Object model) { failed.set("finished"); }
                    @Override public void onRequestFailed(MApiRequest<Object> req, SimpleMsg msg) { failed.set(msg.content()); }
                });
        await(failed);
        assertEquals("unknown path nothing", failed.get());

        MApiResponse plainText = service.execSync(BasicMApiRequest.mapiGet(backend.registerUrl(), CacheType.DISABLED));
        assertEquals(null, plainText.result());
        assertEquals(BasicMApiResponse.ERROR_MALFORMED, plainText.error());
    }

    @Test
    public void providerHeadersShapeEveryRequest() {
        MApiServiceConfig.config(new MApiServiceProvider() {
            @Override public String token() { return "t-1"; }
            @Override public String newToken() { return "t-2"; }
            @Override public List<com.dianping.apache.http.NameValuePair> defaultHeaders() {
                List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<>();
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("pragma-token", token()));
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair("Accept-Language", "en"));
                return headers;
            }
        });
        final AtomicReference<Request> sent = new AtomicReference<>();
        DefaultMApiService service = new DefaultMApiService(app) {
            @Override protected Request transferRequest(Request request) {
                sent.set(request);
                return super.transferRequest(request);
            }
        };
        service.execSync(new CityPoiModel().createRequest());
        assertEquals("t-1", sent.get().headers().get("pragma-token"));
        assertEquals("en", sent.get().headers().get("Accept-Language"));
    }

    @Test
    public void cachedGetAnswersFromTheCacheWhileFresh() throws Exception {
        DefaultMApiService service = new DefaultMApiService(app);
        CityPoiModel model = new CityPoiModel();
        model.cacheType = CacheType.NORMAL;
        MApiResponse first = service.execSync(model.createRequest());
        backend.addShop(2, "Hill", 12, "Summit shop");
        BasicMApiResponse second = (BasicMApiResponse) service.execSync(model.createRequest());
        assertFalse(((BasicMApiResponse) first).isCache());
        assertTrue(second.isCache());
        MerchantCityPoiListDo cities = ((DPObject) second.result()).decodeToObject(MerchantCityPoiListDo.ARCHIVE_CREATOR);
        assertEquals(1, cities.cityPois.length);

        model.cacheType = CacheType.DISABLED;
        MerchantCityPoiListDo fresh = ((DPObject) service.execSync(model.createRequest()).result())
                .decodeToObject(MerchantCityPoiListDo.ARCHIVE_CREATOR);
        assertEquals(2, fresh.cityPois.length);
    }
}
