package com.dianping.communication.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.ResIdHolder;
import com.dianping.communication.ViewIds;
import com.dianping.communication.plugins.tuan.TuanFuntionItem;
import com.dianping.models.ImMessageData;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.widget.MessageList;
import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.VCRegistry;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages of the chat's unit plugins (deal, package, case), translated as the app's start registered
 * their translators, are drawn by each plugin's own row. A tall screen keeps all three rows laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessagePluginsRenderTest {

    @Test
    public void eachPluginMessageShowsItsOwnData() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(ChatViewTypes.chatActivity);
        MessageList list = activity.findViewById(ViewIds.messageList);
        // as the chat screen joins its list and adapter
        MessageAdapter<BaseMessage> adapter = new MessageAdapter<>(BellKit.getInstance().getImageLoader(), activity,
                list.getStyle(), list.getRecyclerView());
        list.setAdapter(adapter);

        adapter.addToEnd(Arrays.asList(
                received(unit(6, "Lunch set", "Deal", 12, 20)),
                received(unit(3, "Family package", "Package", 88, 100)),
                received(unit(4, "Garden wedding", "Case", 0, 0))), false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recycler = list.getRecyclerView();
        assertEquals("Lunch set", text(recycler, CommunicationIds.tuanTitle));
        assertEquals("¥12", text(recycler, CommunicationIds.tuanMarketPrice));
        assertEquals("Family package", text(recycler, CommunicationIds.item_taocan_name_tv));
        assertEquals("88", text(recycler, CommunicationIds.item_taocan_market_price_tv));
        assertEquals("Garden wedding", text(recycler, ResIdHolder.caseName));
    }

    /** A unit function opens its selector dialog, which builds its page on the script of the view that the function names. */
    @Test
    public void functionItemOpensItsSelectorOnItsOwnScript() throws Exception {
        PicassoCacheManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        CacheEntry entry = new CacheEntry();
        entry.name = "im-tuan-selector";
        entry.version = "hash-1";
        entry.content = "Picasso.page({selector: 'tuan'});";
        PicassoCacheManager.INSTANCE.saveResource(entry);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TuanFuntionItem item = new TuanFuntionItem();
        item.setJsVcName("im-tuan-selector");

        item.getListener().onFunctionSelected(item, new WeakReference<>(activity));
        for (int i = 0; i < 300 && pageOn(entry.content) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("picasso_selector"));
        assertNotNull(pageOn(entry.content));
    }

    private static PicassoController pageOn(String script) {
        for (ControllerHost host : VCRegistry.getControllers()) {
            if (host instanceof PicassoController && script.equals(((PicassoController) host).getBundleUrl())) {
                return (PicassoController) host;
            }
        }
        return null;
    }

    /** As the message dispatcher translates a received message: by the translator registered for its type. */
    private static BaseMessage received(ImMessageData data) {
        return (BaseMessage) BellKit.getInstance().getTranslate(data.messageType).translateToReceive(data);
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
