/*
 * Paged panel of function items. initView inflates the layout and builds a FunctionViewPageAdapter
 * from the measured size and FunctionManager's item list. It also clears the page indicator row.
 * initListener then links ViewPager scrolling to setCurPage so the indicator follows the current
 * screen. initListener reads mVpFunction, so it must run after initView.
 */
package com.dianping.parrot.kit.widget.function;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.adapter.FunctionViewPageAdapter;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.FunctionManager;
import com.dianping.parrot.kit.widget.EFLayout;

public class FunctionLayout extends EFLayout {

    /**
     * This stays null until initView runs, which is why notifyDataSetChanged checks it first.
     */
    FunctionViewPageAdapter adapter;
    private Context mContext;
    private ViewPager mVpFunction;

    public FunctionLayout(Context context) {
        this(context, null);
    }

    public FunctionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }


    @Override
    protected void initView() {
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.function_layout, this);
        mVpFunction = (ViewPager) findViewById(ViewIds.vp_function);
        mLlPageNumber = (LinearLayout) findViewById(ViewIds.ll_page_number);

        fillVpFunction();
    }

    public int getLayoutHeight() {
        return BellEmotionKit.dip2px(230);
    }

    @Override
    protected void initListener() {

        mVpFunction.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This fires on every scroll frame, not only when a page settles. During a drag,
                // position is the page at the left edge.
                setCurPageCommon(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 填充功能面板ViewPager
     */
    private void fillVpFunction() {
        // The adapter is sized with the width and height held when initView runs, and it receives
        // FunctionManager's current item list.
        adapter = new FunctionViewPageAdapter(mMeasuredWidth, mMeasuredHeight,
                FunctionManager.getInstance().getFunctionItems());
        mVpFunction.setAdapter(adapter);
        // Existing indicator views are removed so that none are left over from an earlier fill.
        mLlPageNumber.removeAllViews();

    }


    /**
     * 设置当前滑到了那一屏
     *
     * @param current
     */
    private void setCurPageCommon(int current) {
        // 每页8个功能项
        int count = (int) Math.ceil(FunctionManager.getInstance().getFunctionItems().size() / 8f);
        // Example: 17 items give 17 / 8f = 2.125, rounded up to 3 pages, and 0 items give 0 pages.
        // The count is recomputed from the current list on every call, so it follows changes to
        // the list.
        setCurPage(current, count);
    }
}
