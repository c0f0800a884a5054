package com.dianping.picasso.commonbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;

import com.dianping.nvnetwork.tunnel.TunnelManager;
import com.dianping.picassocommonmodules.LifecycleCallbackHub;
import com.dianping.picassocommonmodules.PopoverModule;
import com.dianping.picassocommonmodules.SharkPushModule;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.PicassoPage;
import com.meituan.android.common.statistics.ActivityLifecycleTracker;
import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.ChatStore;
import backend.PushServer;
import reportsink.ReportSink;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A Picasso page's script calls a bridge module by its registered method name, with its argument
 * and a callback; the JS host stand-in runs no script, so the test makes the call a script would
 * make, through the page's own module instance, and reads the answers the callback carries back.
 */
@RunWith(RobolectricTestRunner.class)
public class PicassoBridgeModulesTest {

    /** What reaches the page's callback: "phase answer" each. */
    static class Answers extends EventCallback {
        final List<String> got = new CopyOnWriteArrayList<>();

        Answers(PicassoPage page) {
            super(page.getKey(), "callback");
        }

        @Override public void onSuccessComplete(JSONObject answer) { got.add("success " + answer); }
        @Override public void onFail(JSONObject answer) { got.add("fail " + answer); }
        @Override public void onAction(JSONObject answer) { got.add("action " + answer); }
    }

    private static Object call(PicassoPage page, Class<?> module, String name, Object argument, EventCallback callback)
            throws Exception {
        Object instance = page.getService(module);
        for (Method method : module.getMethods()) {
            PCSBMethod registered = method.getAnnotation(PCSBMethod.class);
            if (registered != null && name.equals(registered.name())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] arguments = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    arguments[i] = types[i] == ControllerHost.class ? page
                            : types[i] == EventCallback.class ? callback : argument;
                }
                return method.invoke(instance, arguments);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not reached in time", done.call());
    }

    private static PicassoPage page() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        return new PicassoPage(activity, "Picasso.page({});", new Point(360, 640), new JSONObject());
    }

    @Test
    public void mapiPostAnswersWithTheBackEndsData() throws Exception {
        ChatStore chat = new ChatStore();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", chat);
        server.start();
        try {
            PicassoPage page = page();
            Answers answers = new Answers(page);
            call(page, MapiModule.class, "postV2", new JSONObject()
                    .put("url", "http://127.0.0.1:" + server.getAddress().getPort()
                            + "/general/platform/dzim/shell/shop_quickreply_insert.bin")
                    .put("body", new JSONObject().put("quickreplyname", "Open at nine")), answers);
            waitFor(() -> !answers.got.isEmpty());
            assertEquals("success {\"data\":\"1\"}", answers.got.get(0));

            // v1 reads the data as a JSON object; "1" is none, and that is answered once, as a failure
            Answers v1 = new Answers(page);
            call(page, MapiModule.class, "post", new JSONObject()
                    .put("url", "http://127.0.0.1:" + server.getAddress().getPort()
                            + "/general/platform/dzim/shell/shop_quickreply_insert.bin")
                    .put("body", new JSONObject().put("quickreplyname", "Closed on Sunday")), v1);
            waitFor(() -> !v1.got.isEmpty());
            assertEquals(1, v1.got.size());
            assertTrue(v1.got.get(0), v1.got.get(0).startsWith("fail "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void yodaVerifyAnswersTheTicketOnceConfirmed() throws Exception {
        PicassoPage page = page();
        Answers answers = new Answers(page);
        YodaModule.YodaArgument argument = new YodaModule.YodaArgument();
        argument.ticket = "ticket-1";
        call(page, YodaModule.class, "startVerify", argument, answers);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.got.size());
        assertTrue(answers.got.get(0), answers.got.get(0).startsWith("success {\"ticket\":\"ticket-1\",\"responseCode\":"));
    }

    @Test
    public void sharkPushStartPassesOnTheCommandsPushes() throws Exception {
        PushServer push = new PushServer().start();
        try {
            // the app's start set up the push tunnel; its address points here
            TunnelManager.getInstance(RuntimeEnvironment.getApplication())
                    .setTunnelAddresses(Collections.singletonList(push.address()));
            // a screen in the foreground: the push tunnel connects and logs in
            PicassoPage page = page();
            waitFor(() -> push.loggedIn() >= 1);
            Answers ready = new Answers(page);
            call(page, SharkPushModule.class, "isReady", null, ready);
            waitFor(() -> !ready.got.isEmpty());
            assertEquals("success null", ready.got.get(0));

            Answers answers = new Answers(page);
            SharkPushModule.CommandArgument command = new SharkPushModule.CommandArgument();
            command.cmd = "picasso_notice";
            call(page, SharkPushModule.class, "start", command, answers);
            waitFor(() -> push.push("picasso_notice", "C100 verified".getBytes("UTF-8")) > 0 && !answers.got.isEmpty());
            assertEquals("action {\"data\":\"C100 verified\"}", answers.got.get(0));
        } finally {
            push.stop();
        }
    }

    @Test
    public void popoverShowsOverThePageUntilHidden() throws Exception {
        List<String> lifecycle = new CopyOnWriteArrayList<>();
        LifecycleCallbackHub.LifecycleListener listener = new LifecycleCallbackHub.LifecycleListener() {
            @Override public void onAppear(PicassoPage page, JSONObject data) { lifecycle.add("appear"); }
            @Override public void onDisappear(PicassoPage page, JSONObject data) { lifecycle.add("disappear"); }
        };
        LifecycleCallbackHub.getInstance().registerListener(PopoverModule.KEY_LIFECYCLE_CALLBACK_POPOVER_MODULE, listener);
        PicassoPage page = page();
        ViewGroup decor = (ViewGroup) ((FragmentActivity) page.getContext()).getWindow().getDecorView();
        int children = decor.getChildCount();
        PopoverModule.PopoverArgument argument = new PopoverModule.PopoverArgument();
        argument.vcId = 1;
        call(page, PopoverModule.class, "show", argument, null);
        assertEquals(Collections.singletonList("appear"), lifecycle);
        waitFor(() -> decor.getChildCount() == children + 1);
        Answers answers = new Answers(page);
        call(page, PopoverModule.class, "isPopoverShow", argument, answers);
        assertEquals("success {\"isShown\":true}", answers.got.get(0));

        call(page, PopoverModule.class, "hide", null, null);
        waitFor(() -> decor.getChildCount() == children);
    }

    @Test
    @Config(application = Application.class)
    public void statisticsEventOfAScriptReachesTheReportServer() throws Exception {
        ReportSink sink = new ReportSink();
        sink.useAsHttpProxy();
        try {
            Application app = RuntimeEnvironment.getApplication();
            StatisticsFacade.initStatistics(app, new AppInfoProvider() {
                @Override
                public String getChannel() { return "test-channel"; }
            });
            StatisticsFacade.setChannelName("oversea_biz");
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            PicassoPage page = page();
            // the screen hosting the page announces itself, as the app's screens do
            StatisticsFacade.switchPage(PageUtils.getPageKey(page.getContext()));
            call(page, StasticsModule.class, "trackPV", new JSONObject().put("cid", "c_shop"), null);
            call(page, StasticsModule.class, "trackMGE", new JSONObject().put("elementId", "save")
                    .put("eventType", "click").put("index", 2), null);
            StatisticsFacade.flushEvents();

            ReportSink.Report report = sink.await("report.statistics.example", 5000);
            String body = report.text();
            assertTrue(body, body.contains("\"nm\":\"MGE\"") && body.contains("\"val_act\":\"c_shop_save_tap\""));
            assertTrue(body, body.contains("\"event_type\":\"click\"") && body.contains("\"val_cid\":\"c_shop\""));
        } finally {
            sink.close();
        }
    }
}
