/*
 * Pages a list of function entries into four-column grids of eight items each for a ViewPager.
 * Each page's GridView gets its own FunctionAdapter over the same list, offset by the page number
 * times eight, and is tagged with that page number. One shared click listener turns the tapped
 * grid position back into a list index. For an item that has a listener, it logs a click event,
 * hides the new tag and passes the item to that listener with a weak reference to the Activity.
 */
package com.dianping.parrot.kit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionViewPageAdapter extends PagerAdapter {
    private AdapterView.OnItemClickListener functionListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The page tag set in instantiateItem maps the tap back to the list: on page 1, grid
            // position 1 becomes item 9.
            Object tagObj = parent.getTag();
            int page = 0;
            if(tagObj instanceof Integer){
                page = (Integer)tagObj;
                position = position + page*8;
            }
            IFunction item = functionItems.get(position);
            if(item != null && item.getListener() != null){
                try {
                    Map<String, Object> val = new HashMap<>();
                    val.put("biz_id", item.getType());
                    val.put("account_id", BellKit.getInstance().getAccountId());
                    val.put("shop_id", item.getShopId());
                    val.put("userid", item.getUserId());
                    val.put("messagetype", item.getUserId());
                    String pageName = PageUtils.getPageKey(context);
                    com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelClick(pageName,"b_nicl6hd4",val,"c_klntexcw");
                    ImageView tage = (ImageView) view.findViewById(ViewIds.functionNewTag);
                    if(tage != null){
                        tage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The grid's context is cast to Activity, so the pager must sit in an Activity;
                // the listener receives only a weak reference to it.
                item.getListener().onFunctionSelected(item, new WeakReference<>((Activity)parent.getContext()));
            }

        }
    };
    int mPageCount = 0;
    /**
     * Set from the container in instantiateItem and read by the click listener to get the page
     * key.
     */
    Context context;
    List<IFunction> functionItems;

    private int mEmotionLayoutWidth;
    private int mEmotionLayoutHeight;

    public FunctionViewPageAdapter(int width,int height,List<IFunction> functionItems) {
        super();
        this.functionItems = functionItems;
        this.mEmotionLayoutWidth = width;
        this.mEmotionLayoutHeight = height;
        // This is the number of pages at eight items each; 10 items give ceil(1.25) = 2.
        mPageCount = (int) Math.ceil(functionItems.size() / 8f);
    }

    @Override
    public int getCount() {
        // With no items, one empty page is still shown.
        return mPageCount==0?1:mPageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page when the data set
        // changes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is wrapped in a centered RelativeLayout. That wrapper is both the view added
        // to the container and the key object returned to the pager, which isViewFromObject and
        // destroyItem rely on.
        context = container.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        GridView gv = new GridView(context);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rll.addRule(RelativeLayout.CENTER_IN_PARENT);
        gv.setLayoutParams(rll);
        gv.setGravity(Gravity.CENTER);
        gv.setTag(position);
        gv.setOnItemClickListener(functionListener);
        gv.setAdapter(new FunctionAdapter(context, functionItems, mEmotionLayoutWidth, mEmotionLayoutHeight, position * 8));
        gv.setNumColumns(4);
        rl.addView(gv);
        container.addView(rl);
        return rl;
    }
}
