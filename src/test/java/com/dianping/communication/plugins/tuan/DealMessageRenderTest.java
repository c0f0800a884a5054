package com.dianping.communication.plugins.tuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.ViewIds;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.widget.MessageList;
import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.StatisticsManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A deal (tuan) message a user sends into the chat is drawn by the deal plugin's own row. */
@RunWith(RobolectricTestRunner.class)
public class DealMessageRenderTest {

    @Test
    public void dealMessageShowsItsTitleAndPrice() {
        Application app = RuntimeEnvironment.getApplication();
        if (!StatisticsManager.getInstance().isEnabled()) {
            StatisticsFacade.initStatistics(app, new AppInfoProvider() { });
        }
        BellKit.init("", "1", app, (ApiRequest2) new DefaultMApiService(app), "", "", "false", "", "http://127.0.0.1:9", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(ChatViewTypes.chatActivity);
        MessageList list = activity.findViewById(ViewIds.messageList);
        // as the chat screen joins its list and adapter
        MessageAdapter<BaseMessage> adapter = new MessageAdapter<>(BellKit.getInstance().getImageLoader(), activity,
                list.getStyle(), list.getRecyclerView());
        list.setAdapter(adapter);

        ImMessageData data = new ImMessageData();
        data.messageIdStr = "7";
        data.messageType = 6;
        data.shopId = "shop-1";
        data.userId = "user-1";
        data.imSendUnit = new ImSendUnitDo();
        data.imSendUnit.title = "Lunch set";
        data.imSendUnit.unitName = "Deal";
        data.imSendUnit.salePrice = 12;
        data.imSendUnit.marketPrice = 20;
        adapter.addToEnd(Collections.singletonList((BaseMessage) new TuanMessageTranslator().translateToReceive(data)), false);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.getRecyclerView();
        assertEquals("Lunch set", ((TextView) recycler.findViewById(CommunicationIds.tuanTitle)).getText().toString());
        assertEquals("¥12", ((TextView) recycler.findViewById(CommunicationIds.tuanMarketPrice)).getText().toString());
    }
}
