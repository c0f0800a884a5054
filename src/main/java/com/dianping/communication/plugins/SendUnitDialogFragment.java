/*
 * Shows a dialog that lists one category of a shop's sendable units and sends the tapped unit as a
 * chat message. createLayout reads the category from the fragment tag, starts the first page
 * request and binds a SendUnitAdapter to the sendUnits list that the request callbacks append to.
 * Further pages load when the list reports it has not ended, and each response is filtered to the
 * category's unit type. A tap logs an analytics event, then sendUnitMessage builds a
 * category-specific message and hands it to the host activity's presenter, so the activity must
 * implement IView.
 */
package com.dianping.communication.plugins;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.apimodel.ShopUnitByTypeRequest;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.plugins.cases.CaseIMMessage;
import com.dianping.communication.plugins.physician.PhysicianMessage;
import com.dianping.communication.plugins.taocan.TaoCanIMMessage;
import com.dianping.communication.plugins.tuan.TuanIMMessage;
import com.dianping.communication.ui.SimpleListView;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.models.ImSendGroupDo;
import com.dianping.models.ImSendUnitDo;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.widget.fragment.BaseDialogFragment;
import com.dianping.parrot.parrotlib.Parrot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SendUnitDialogFragment extends BaseDialogFragment {
  View rootView;
  private SimpleListView listView;
  private TextView emptyView;
  private SendUnitAdapter adapter;

  private void showEmptyView() {
    emptyView.setVisibility(View.VISIBLE);
  }

  /**
   * Shared by the adapter, the request callbacks and the click handler; pages are appended and
   * never cleared, so a click position indexes it directly.
   */
  private ArrayList<ImSendUnitDo> sendUnits = new ArrayList<ImSendUnitDo>();

  /**
   * Sends one page request and returns the shared list; this page's units are added later by the
   * callback, and neither createLayout nor the load listener uses the return value.
   */
  private ArrayList<ImSendUnitDo> loadSendUnits(int pageIndex) {

    ShopUnitByTypeRequest shopUnitByTypeRequest = new ShopUnitByTypeRequest();
    shopUnitByTypeRequest.cacheType = CacheType.DISABLED;
    // start carries the page counter itself, with 15 units asked per page; the third request
    // therefore sends start 2 and limit 15.
    shopUnitByTypeRequest.start = pageIndex;
    shopUnitByTypeRequest.limit = 15; // 默认15个每页
    shopUnitByTypeRequest.unitType = getUnitType();
    // The host activity is cast to IView without a check, so it must implement that interface.
    shopUnitByTypeRequest.shopId = ((IView) getActivity()).getPresenter().getShopId();
    shopUnitByTypeRequest.userId = ((IView) getActivity()).getPresenter().getUserId();

    Parrot.getInstance().getMapiService().exec(shopUnitByTypeRequest.createRequest(), new MApiModelCallback<ImSendGroupDo>() {
      @Override
      public void onRequestFinish(MApiRequest<ImSendGroupDo> request, ImSendGroupDo t) {
        // Paging ends only when the server returns no units at all; a page whose units are all
        // filtered out by type still counts as not ended.
        boolean endOfList = true;
        if (t != null && t.imSendUnits != null && t.imSendUnits.length > 0) {
          endOfList = false;
          int unitType = getUnitType();
          for (int i = 0; i < t.imSendUnits.length; i++) {
            ImSendUnitDo tmp = t.imSendUnits[i];
            // Keeps only units of the current category; with tag "case" the type is 4, so a type 6
            // unit in the response is dropped.
            if (tmp.imSendUnitType == unitType) {
              sendUnits.add(tmp);
            }
          }
          adapter.setSendUnits(sendUnits);
        } else if (sendUnits.size() == 0) {
          endOfList = true;
          listView.onLoadFinished(endOfList);
          showEmptyView();
          return;
        }
        listView.onLoadFinished(endOfList);
      }

      @Override
      public void onRequestFailed(MApiRequest<ImSendGroupDo> request, SimpleMsg msg) {
        // A failure always ends paging, and it shows the empty view only if no page loaded before.
        if (sendUnits.size() == 0) {
          showEmptyView();
        }
        listView.onLoadFinished(true);
      }
    });

    return sendUnits;
  }

  /**
   * Turns the tag into the numeric unit type used both in the request and to filter the response,
   * e.g. "tuan" gives 6. These are the same codes the adapter uses to pick layouts, and any other
   * tag gives -1.
   */
  private int getUnitType() {
    if (sendCategory.equals("tuan")) {
      return 6;
    } else if (sendCategory.equals("taocan")) {
      return 3;
    } else if (sendCategory.equals("case")) {
      return 4;
    } else if (sendCategory.equals("physician")) {
      return 7;
    } else {
      return -1;
    }
  }

  /**
   * Set from the fragment tag in createLayout; every reader calls equals on it, so the tag must be
   * non-null.
   */
  private String sendCategory; // 团购/套餐/案例/医师

  /**
   * Each known category builds its own message from the unit, with a random UUID as the message id
   * and bizId as both body and category id, plus a jump URL. An unknown category returns without
   * sending.
   */
  public void sendUnitMessage(ImSendUnitDo isud) {
    BaseMessage baseMessage = null;

    // The unit's salePrice goes into maketPrice and its marketPrice into oringinPrice; the taocan
    // branch uses the same mapping.
    if (sendCategory.equals("tuan")) {
      TuanIMMessage tuanIMMessage = TuanIMMessage.build().coverImageUrl(isud.imageUrl)
          .tuanName(isud.title).maketPrice(isud.salePrice).oringinPrice(isud.marketPrice);
      baseMessage = tuanIMMessage;

      baseMessage.messageType(MessageTypeGenerate.SEND_TUAN);
      baseMessage.messageId(UUID.randomUUID().toString());
      baseMessage.messageBody(isud.bizId);
      tuanIMMessage.dealID(isud.bizId);
      // The jump URL adds shop type, the message type's numeric value, the presenter's shop id and
      // bizId as query parameters to a fixed path on the Parrot base URL.
      String baseMobileMapiUrl = Parrot.getInstance().getBaseUrl()
          + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
      baseMessage.jumpUrl(baseMobileMapiUrl + "&shoptype=" + isud.shopType + "&unittype="
          + baseMessage.getMessageType().getType() + "&shopid="
          + ((IView) getActivity()).getPresenter().getShopId() + "&bizid=" + isud.bizId);
      tuanIMMessage.tuanTitle("团购信息");
      if (!(getActivity() instanceof IView)) {
        return;
      }

    } else if (sendCategory.equals("taocan")) {
      TaoCanIMMessage taoCanIMMessage = TaoCanIMMessage.build().coverImageUrl(isud.imageUrl)
          .taocanName(isud.title).taocanDes(isud.desc).maketPrice(isud.salePrice)
          .oringinPrice(isud.marketPrice);
      baseMessage = taoCanIMMessage;
      baseMessage.messageType(MessageTypeGenerate.SEND_TAOCAN);
      baseMessage.messageId(UUID.randomUUID().toString());
      baseMessage.messageBody(isud.bizId);
      taoCanIMMessage.taocanID(isud.bizId);
      String baseMobileMapiUrl = Parrot.getInstance().getBaseUrl()
          + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
      baseMessage.jumpUrl(baseMobileMapiUrl + "&shoptype=" + isud.shopType + "&unittype="
          + baseMessage.getMessageType().getType() + "&shopid="
          + ((IView) getActivity()).getPresenter().getShopId() + "&bizid=" + isud.bizId);
      taoCanIMMessage.taocanTitle("套餐信息");
      if (!(getActivity() instanceof IView)) {
        return;
      }

    } else if (sendCategory.equals("case")) {
      // Case and physician messages carry no prices, only the image, title and description.
      CaseIMMessage caseIMMessage = CaseIMMessage.build().coverImageUrl(isud.imageUrl)
          .caseDes(isud.desc).caseName(isud.title);
      baseMessage = caseIMMessage;
      baseMessage.messageType(MessageTypeGenerate.SEND_CASE);
      baseMessage.messageId(UUID.randomUUID().toString());
      baseMessage.messageBody(isud.bizId);
      caseIMMessage.caseID(isud.bizId);
      String baseMobileMapiUrl = Parrot.getInstance().getBaseUrl()
          + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
      baseMessage.jumpUrl(baseMobileMapiUrl + "&shoptype=" + isud.shopType + "&unittype="
          + baseMessage.getMessageType().getType() + "&shopid="
          + ((IView) getActivity()).getPresenter().getShopId() + "&bizid=" + isud.bizId);
      caseIMMessage.caseTitle("案例信息");
      if (!(getActivity() instanceof IView)) {
        return;
      }

    } else if (sendCategory.equals("physician")) {
      PhysicianMessage physicianMessage = PhysicianMessage.build().coverImgUrl(isud.imageUrl)
          .physicianDes(isud.desc).physicianName(isud.title);
      baseMessage = physicianMessage;
      baseMessage.messageType(MessageTypeGenerate.SEND_PHYSICIAN);
      baseMessage.messageId(UUID.randomUUID().toString());
      baseMessage.messageBody(isud.bizId);
      physicianMessage.physicianID(isud.bizId);
      String baseMobileMapiUrl = Parrot.getInstance().getBaseUrl()
          + "/general/platform/dzim/shell/shop_queryuniturl.bin?";
      baseMessage.jumpUrl(baseMobileMapiUrl + "&shoptype=" + isud.shopType + "&unittype="
          + baseMessage.getMessageType().getType() + "&shopid="
          + ((IView) getActivity()).getPresenter().getShopId() + "&bizid=" + isud.bizId);
      physicianMessage.physicianTitle("医师信息");
      if (!(getActivity() instanceof IView)) {
        return;
      }

    } else {
      return;
    }

    ((IView) getActivity()).getPresenter().sendMessage(baseMessage);
  }

  /**
   * Dialog height in pixels, filled in by onCreate; 0 until then.
   */
  private int layoutHeight = 0;

  @Nullable
  @Override
  public View createLayout(LayoutInflater inflater, @Nullable ViewGroup container) {

    // The category comes from the tag the fragment was shown with, and the title from the "title"
    // argument, which stays "" when there are no arguments.
    sendCategory = getTag();

    if (getArguments() != null) {
      title = getArguments().getString("title");
    }
    // With attachToRoot true, inflate returns the container, and the lookups below search within
    // it.
    rootView = inflater.inflate(ChatViewTypes.chat_view_send_diolog, container, true);

    listView = (SimpleListView) rootView.findViewById(CommunicationIds.send_dialog_list);
    emptyView = (TextView) rootView.findViewById(CommunicationIds.empty_view);

    // The first page request goes out before the adapter exists; the adapter is then given the
    // same list instance that the callback appends to and passes to setSendUnits.
    loadSendUnits(pageIndex);
    adapter = new SendUnitAdapter(getActivity(), sendUnits);
    listView.setAdapter(adapter);

    listView.setOnLoadListener(new SimpleListView.OnLoadListener() {
      @Override
      public void onLoad(boolean isLoadEnd) {
        // Asks for the next page only while the list is not ended; pageIndex is bumped first, so
        // it names the page being fetched.
        if (!isLoadEnd) {
          pageIndex++;
          loadSendUnits(pageIndex);
        }
      }

    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Click positions index the shared list directly.
        ImSendUnitDo isud = sendUnits.get(pos);
        // Analytics errors are caught and printed, so the message below is still sent.
        try {
          if (getActivity() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("account_id", BellKit.getInstance().getAccountId());
            map.put("shop_id", ((IView) getActivity()).getPresenter().getShopId());
            map.put("userid", ((IView) getActivity()).getPresenter().getUserId());
            map.put("messagetype", isud.imSendUnitType);
            map.put("biz_id", isud.bizId);
            String pageId = com.meituan.android.common.statistics.utils.PageUtils.getPageKey(getActivity());
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelClick(pageId, "b_9skowr2k", map, "c_klntexcw");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        sendUnitMessage(isud);
      }
    });

    ImageView back = (ImageView) rootView.findViewById(CommunicationIds.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    TextView titleView = (TextView)rootView.findViewById(CommunicationIds.dialog_title);
    titleView.setText(title);

    return rootView;
  }

  @Override
  public int getLayoutHeight() {
    return layoutHeight;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Three fifths of the screen height, divided first in integer math; a 1920-pixel screen gives
    // 1920 / 5 * 3 = 1152.
    layoutHeight = getResources().getDisplayMetrics().heightPixels / 5 * 3;
  }

  /**
   * Starts at 0 for the first request and grows by one per extra page.
   */
  private int pageIndex = 0;

  /**
   * Shown in the dialog title view; empty unless a "title" argument was supplied.
   */
  private String title = "";
}
