package com.dianping.communication.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dianping.communication.ResIdHolderD;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.parrot.kit.commons.BellKit;
import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.StatisticsManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import backend.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat list lists each chat that the back end holds for the shop. */
@RunWith(RobolectricTestRunner.class)
public class BellUserChatListActivityTest {

    @Test
    public void listsTheShopsChats() throws Exception {
        ChatStore chat = new ChatStore().addUser("shop-1", "user-1", "Ann").addUser("shop-1", "user-2", "Bob");
        chat.receive("shop-1", "user-2", "is the shop open?");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", chat);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (!StatisticsManager.getInstance().isEnabled()) {
                // what the Application's onCreate does when it runs
                StatisticsFacade.initStatistics(app, new AppInfoProvider() { });
            }
            BellKit.init("", "1", app, (ApiRequest2) new DefaultMApiService(app), "", "", "false", "",
                    "http://127.0.0.1:" + server.getAddress().getPort(), null)
                    .setDomainUrl("http://127.0.0.1:" + server.getAddress().getPort());
            BellUserChatListActivity activity = Robolectric.setupActivity(BellUserChatListActivity.class);
            ChatGroupAdapter adapter = null;
            for (int i = 0; i < 3000 && (adapter == null || adapter.getChatGroups().size() < 2); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView list = activity.findViewById(ResIdHolderD.chatListRecycler);
                adapter = list == null ? null : (ChatGroupAdapter) list.getAdapter();
            }
            assertEquals(2, adapter.getChatGroups().size());
            assertEquals("is the shop open?", adapter.getChatGroups().get(1).lastMessage);
        } finally {
            server.stop(0);
        }
    }
}
