package com.dianping.communication.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.dianping.communication.ResIdHolderD;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.parrot.kit.commons.BellKit;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import backend.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-reply settings add a reply on the back end and list it. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingActTest {

    @Test
    public void addsAQuickReplyAndListsIt() throws Exception {
        ChatStore chat = new ChatStore();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", chat);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            BellKit.init("", "1", app, (ApiRequest2) new DefaultMApiService(app), "", "", "false", "", host, null)
                    .setDomainUrl(host);
            QuickSettingAct activity = Robolectric.setupActivity(QuickSettingAct.class);
            activity.doClickAdd("Welcome in!");
            ListView list = activity.findViewById(ResIdHolderD.list_container);
            for (int i = 0; i < 3000 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Welcome in!", list.getAdapter().getItem(0));
        } finally {
            server.stop(0);
        }
    }
}
