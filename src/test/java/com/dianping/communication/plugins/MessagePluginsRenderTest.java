package com.dianping.communication.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.ResIdHolder;
import com.dianping.communication.ViewIds;
import com.dianping.communication.plugins.cases.CaseMessageTranslator;
import com.dianping.communication.plugins.taocan.TaoCanMessageTranslator;
import com.dianping.communication.plugins.tuan.TuanMessageTranslator;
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

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages of the chat's unit plugins (deal, package, case) are drawn by each plugin's own row. A tall
 * screen keeps all three rows laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagePluginsRenderTest {

    @Test
    public void eachPluginMessageShowsItsOwnData() {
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

        adapter.addToEnd(Arrays.asList(
                (BaseMessage) new TuanMessageTranslator().translateToReceive(unit(6, "Lunch set", "Deal", 12, 20)),
                (BaseMessage) new TaoCanMessageTranslator().translateToReceive(unit(3, "Family package", "Package", 88, 100)),
                (BaseMessage) new CaseMessageTranslator().translateToReceive(unit(4, "Garden wedding", "Case", 0, 0))), false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recycler = list.getRecyclerView();
        assertEquals("Lunch set", text(recycler, CommunicationIds.tuanTitle));
        assertEquals("¥12", text(recycler, CommunicationIds.tuanMarketPrice));
        assertEquals("Family package", text(recycler, CommunicationIds.item_taocan_name_tv));
        assertEquals("88", text(recycler, CommunicationIds.item_taocan_market_price_tv));
        assertEquals("Garden wedding", text(recycler, ResIdHolder.caseName));
    }

    private static ImMessageData unit(int type, String title, String unitName, double salePrice, double marketPrice) {
        ImMessageData data = new ImMessageData();
        data.messageIdStr = String.valueOf(type);
        data.messageType = type;
        data.shopId = "shop-1";
        data.userId = "user-1";
        data.imSendUnit = new ImSendUnitDo();
        data.imSendUnit.title = title;
        data.imSendUnit.unitName = unitName;
        data.imSendUnit.salePrice = salePrice;
        data.imSendUnit.marketPrice = marketPrice;
        return data;
    }

    private static String text(RecyclerView recycler, int id) {
        return ((TextView) recycler.findViewById(id)).getText().toString();
    }
}
