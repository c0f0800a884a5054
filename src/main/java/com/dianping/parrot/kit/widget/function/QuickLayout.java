/*
 * Quick-reply panel with a horizontal row of category tabs above a list of reply texts. The view
 * is built lazily on the first size change from whatever groups setGroupData supplied by then,
 * with an all-categories tab added at the front and selected. Tapping a tab requests that group's
 * replies through the MApi service and passes them to setDatas. setDatas refills the parallel
 * lists quicks and quickData behind the list adapter. Tapping a reply logs a statistics event and
 * sends the text through the hosting IView's presenter, while a long press hands the text to the
 * QuickSelectListener instead.
 */
package com.dianping.parrot.kit.widget.function;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.apimodel.QuickReplyQueryRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.models.QuickReplyDo;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.models.QuickReplyListDo;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.mvp.translator.TextMessageTranslate;
import com.dianping.parrot.parrotlib.Parrot;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickLayout extends LinearLayout {

    protected int mMeasuredWidth;
    protected int mMeasuredHeight;
    QuickSelectListener mQuickSelectListener;
    /**
     * Display names, in the same order as quickData. Item clicks index both lists with one
     * position, so setDatas keeps them the same length.
     */
    List<String> quicks = new ArrayList<>();
    List<QuickReplyDo> quickData = new ArrayList<>();
    /**
     * This list is read only once, in initView, so groups set after the view is built do not
     * create tabs.
     */
    List<QuickReplyGroupDO> quickGroups = new ArrayList<>();
    ArrayAdapter adapter;
    Context mContext;
    LinearLayout container;
    HorizontalScrollView horizontalScrollView;
    TextView selectGroup;
    ListView quickList;

    public interface QuickSelectListener {
        void onQuickSelect(String txt);
    }

    public QuickLayout(Context context) {
        this(context, null, 0);
    }

    public QuickLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public int getLayoutHeight() {
        return BellEmotionKit.dip2px(230);
    }




    private TextView categoryView(final QuickReplyGroupDO quickReplyGroupDO) {
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(LayoutIds.quick_category_item, null, false);
        textView.setText(quickReplyGroupDO.name);
        // The tab named "全部分类" (all categories) starts selected, and selectGroup tracks the one
        // highlighted tab.
        if ("全部分类".equals(quickReplyGroupDO.name)) {
            textView.setSelected(true);
            selectGroup = textView;
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one tab is highlighted at a time: the previous tab is cleared before the
                // clicked one is marked.
                if (selectGroup != null) {
                    selectGroup.setSelected(false);
                }
                selectGroup = (TextView) v;
                selectGroup.setSelected(true);
                QuickReplyQueryRequest queryRequest = new QuickReplyQueryRequest();
                queryRequest.groupId = quickReplyGroupDO.groupId;
                // With the cache disabled, each tap fetches the group's replies again.
                queryRequest.cacheType = CacheType.DISABLED;
                MApiRequest<QuickReplyListDo> apiRequest = queryRequest.createRequest();
                Parrot.getInstance().getMApiService().exec(apiRequest, new MApiModelCallback<QuickReplyListDo>() {
                    @Override
                    public void onRequestFailed(MApiRequest<QuickReplyListDo> request, SimpleMsg simpleMsg) {

                    }

                    @Override
                    public void onRequestFinish(MApiRequest<QuickReplyListDo> request, QuickReplyListDo quickReplyListDo) {
                        // Null entries are dropped. An empty or missing result clears the list
                        // through setDatas(null).
                        if (quickReplyListDo != null && quickReplyListDo.quickReplyDoList != null && quickReplyListDo.quickReplyDoList.length > 0) {
                            List<QuickReplyDo> quickData = new ArrayList<>();
                            for (QuickReplyDo quickReplyDo : quickReplyListDo.quickReplyDoList) {
                                if (quickReplyDo != null) {
                                    quickData.add(quickReplyDo);
                                }
                            }
                            setDatas(quickData);
                        } else {
                            setDatas(null);
                        }
                    }
                });
            }
        });

        return textView;
    }

    private void initView() {
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view itself, so it becomes this LinearLayout's content.
        layoutInflater.inflate(LayoutIds.quick_layout, this);
        horizontalScrollView = (HorizontalScrollView) findViewById(ViewIds.hsv_quick_category);
        container = (LinearLayout) findViewById(ViewIds.ll_quick_category);
        quickList = (ListView) findViewById(ViewIds.lv_quick_reply);
        container.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, BellEmotionKit.dip2px(8), 0);
        if (quickGroups != null && quickGroups.size() > 0) {
            // The all-categories group is added only when the first group is not already it, so
            // repeated builds do not stack copies. Only its name is set.
            if (!"全部分类".equals(quickGroups.get(0).name)) {
                QuickReplyGroupDO quickReplyGroupDO = new QuickReplyGroupDO();
                quickReplyGroupDO.name = "全部分类";
                quickGroups.add(0, quickReplyGroupDO);
            }
            for(QuickReplyGroupDO quickReplyGroupDO1: quickGroups) {
                container.addView(categoryView(quickReplyGroupDO1), lp);
            }
        }

        adapter = new ArrayAdapter<>(mContext, LayoutIds.quick_reply_item, quicks);
        quickList.setAdapter(adapter);
        quickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing happens unless the hosting Context is an IView whose presenter is
                // present.
                if(mContext instanceof IView) {
                    if(((IView) mContext).getPresenter() != null) {
                        // Logging is wrapped so that any exception thrown there is printed and the
                        // message below is still sent.
                        try {
                            Map<String, Object> infotemp = new HashMap<String, Object>();
                            infotemp.put("biz_id", quickData.get(position).quickReplyId);
                            String pageInfo = PageUtils.getPageInfoKey(mContext);
                            StatisticsFacade.getChannel("cbg").logEvent(pageInfo, "b_rq4bvghg", infotemp, "c_klntexcw");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        ((IView) mContext).getPresenter().sendMessage(TextMessageTranslate.getInstance().translate(quicks.get(position)));
                    }
                }
            }
        });
        quickList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(mQuickSelectListener != null) {
                    mQuickSelectListener.onQuickSelect(quicks.get(position));
                }
                // Returning true consumes the long press, so the normal click, which sends the
                // message, does not also fire.
                return true;
            }
        });
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view reports the full spec size in each direction, replacing the size
        // super.onMeasure chose.
        mMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        mMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // quickList is null only before the first build, so initView runs exactly once, on the
        // first size change.
        if (quickList == null) {
            initView();
        }
    }

    public void setDatas(List<QuickReplyDo> datas) {
        // Both lists are cleared first, so passing null or an empty list empties the reply list.
        quicks.clear();
        quickData.clear();
        if (datas != null && datas.size() > 0) {
            for (QuickReplyDo quickReplyDo : datas) {
                quicks.add(quickReplyDo.quickReplyName);
            }
            quickData.addAll(datas);
        }
        // Before initView the adapter is null. The names still land in quicks, which the adapter
        // is later created on.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setGroupData(List<QuickReplyGroupDO> groupData) {
        quickGroups.clear();
        // This copies into the existing list. initView may later add the all-categories group to
        // the front of it.
        quickGroups.addAll(groupData);
    }

    public void setQuickSelectListener(QuickSelectListener quickSelectListener) {
        this.mQuickSelectListener = quickSelectListener;
    }


}
