package com.meituan.overseamerchant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, on request only:
 * mvn -B test -Dtest=AppLauncher [-Dlaunch.activity=full.class.Name | -Dlaunch.uri=ossmer://...]
 * Launches SplashActivity (or the given Activity or link), prints the view tree and writes
 * target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static backend.PushServer push;

    @Test
    public void launch() throws Exception {
        startStandIns();
        String uri = System.getProperty("launch.uri", "");
        Intent intent;
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    System.getProperty("launch.activity", "com.meituan.overseamerchant.splash.SplashActivity"));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Launched " + activity.getClass().getName());
        print(root, "");
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, "launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The outside hosts that the SDKs name in fixed addresses, reached through the JVM's proxy
     * setting (localserver.OutsideHosts) and started before the app, so that its own start reaches
     * them: text packages, offline packages, photo storage, the log switches' config, statistics
     * and crash reports, the time service, the push gateway, the A/B test service and the passport
     * user service.
     */
    @BeforeClass
    public static void startOutsideHosts() throws Exception {
        push = new backend.PushServer().start();
        localserver.ABTestServer abTests = new localserver.ABTestServer();
        abTests.addExperiment(com.dianping.titans.httpdns.HttpDnsResource.HTTP_DNS_AB_KEY, "a", "b");
        localserver.OutsideHosts.start()
                .route(new localserver.I18nTextServer().port(), "i18n.example", "i18n-test.example", "i18n.prod.example", "i18n.test.example")
                .route(new localserver.OfflinePackageServer().port(), "static.example", "static-test.example")
                .route(new localserver.UploadServer("merchant-app").port(), "pic.example")
                .route(new reportsink.ReportSink().getPort(), "config.product.example", "config.beta.example",
                        Uri.parse(com.meituan.android.common.statistics.config.StatisticsConfig.REPORT_URL).getHost(), "crash-report.example")
                .route(new localserver.TimeServer().port(), Uri.parse(com.meituan.android.time.SntpClock.MEITUAN_NTP_SERVER_URL).getHost())
                .route(((java.net.InetSocketAddress) push.address()).getPort(), "push.example")
                .route(abTests.port(), Uri.parse(com.meituan.android.base.abtestsupport.ABTestApiConfig.baseGroupUrl).getHost())
                .route(new com.meituan.passport.standin.PassportUserServer().port(), com.meituan.passport.standin.PassportUserServer.HOST);
        System.out.println("Outside hosts: proxy 127.0.0.1:" + System.getProperty("https.proxyPort"));
    }

    /**
     * The merchant back end and the sign-in gateway on loopback ports, with one demo shop, coupon,
     * review and dashboard icon (their pictures on the image stand-in); the app is pointed at them
     * through its own settings: the debug page's mock registration and the sign-in environment's
     * gateway setting (EnvHosts.GATEWAY_PROPERTY); the SSO server under its fixed hosts, which
     * checks the gateway's SSO-bound account's ssoids. The SharkPush tunnel's address points at the
     * push server: it connects when the first screen comes to the foreground.
     */
    private static void startStandIns() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32); // one solid placeholder, so that the icons and review picture show
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        localserver.ImageServer images = new localserver.ImageServer();
        backend.MerchantBackend backend = new backend.MerchantBackend()
                .addShop(1, "Harbour", 11, "Pier shop")
                .issueCoupon("1234567890", 7, "Lunch set", "12.00", 2)
                .addReview(11, 7, 5, "Ann", "Great lunch", images.publish("/review/1.png", png.toByteArray()))
                .addIcon("appIcon-Review", "Reviews", "ossmer://review", images.publish("/icon/review.png", png.toByteArray()))
                .start();
        com.meituan.epassport.standin.SignInStandInServer signIn =
                new com.meituan.epassport.standin.SignInStandInServer().start();
        System.setProperty(com.meituan.epassport.base.network.EnvHosts.GATEWAY_PROPERTY, "http://127.0.0.1:" + signIn.getPort());
        com.meituan.ssologin.standin.SsoStandInServer sso = new com.meituan.ssologin.standin.SsoStandInServer().start();
        localserver.OutsideHosts.start().route(sso.port(), com.meituan.ssologin.standin.SsoStandInServer.hosts());
        signIn.acceptSsoidsFrom(sso::accountOf);
        com.dianping.nvnetwork.tunnel.TunnelManager.getInstance(RuntimeEnvironment.getApplication())
                .setTunnelAddresses(java.util.Collections.singletonList(push.address()));
        try {
            Class.forName("com.meituan.overseamerchant.debug.DebugRegistration")
                    .getMethod("registerQuietly", String.class).invoke(null, backend.registerUrl());
            ShadowLooper.idleMainLooper();
        } catch (ClassNotFoundException e) {
            System.out.println("The debug registration is not in the build yet; the back end is at " + backend.baseUrl());
        }
        System.out.println("Back end: " + backend.baseUrl() + "  sign-in: 127.0.0.1:" + signIn.getPort()
                + " (merchant01 / Passw0rd!; merchant03 / Passw0rd!, then SSO merchant01 / Passw0rd!)");
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + safeName(view) : "";
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }
}
