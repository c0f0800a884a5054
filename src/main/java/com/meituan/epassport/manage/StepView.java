/*
 * Horizontal progress bar of numbered steps whose count and titles come from a StepAdapter.
 * setAdapter registers an observer and rebuilds one inflated item per step, each taking an equal
 * share of the width. setStepPosition then marks earlier steps done, the current one selected and
 * later ones plain, through the views' selected and activated states. A position set before any
 * adapter exists is stored and applied at the next rebuild.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.manage.utils.StateListUtils;

import java.util.ArrayList;
import java.util.List;

public class StepView extends LinearLayout {

    private StepAdapter adapter;

    /**
     * Zero-based index of the current step; it is kept across adapter changes and rebuilds.
     */
    private int currentPosition;

    private LayoutInflater inflater;

    private StepDataObserver observer;

    /**
     * Created in setAdapter, which runs before any rebuild, because clearSteps uses it without a
     * null check. getStepTags returns this live list.
     */
    private ArrayList<StepTagHolder> stepTags;

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        setBackgroundColor(ThemeConfig.INSTANCE.getThemeColor());
    }

    /**
     * Discards all items and inflates count fresh ones, so visibility changes from earlier passes
     * do not carry over.
     */
    private void rebuildSteps() {
        clearSteps();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View stepView = adapter.createStepView(inflater, this);
                StepTagHolder stepTagHolder = new StepTagHolder(stepView);
                stepTags.add(stepTagHolder);
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                        0, // 宽度为 0，按 weight 平分
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                addView(stepView, layoutParams);
            }
            updateStepStates();
        }
    }

    /**
     * Example with three steps and position 1: step 0 is selected and activated with a blank
     * number, step 1 is selected but not activated and shows 2, and step 2 is neither and shows 3.
     * A position past the last step marks every step done.
     */
    private void updateStepStates() {
        if (stepTags == null || stepTags.size() <= 0 || adapter == null) {
            return;
        }
        int size = stepTags.size();
        for (int i = 0; i < size; i++) {
            StepTagHolder stepTagHolder = stepTags.get(i);
            if (i < currentPosition) {
                stepTagHolder.view.setSelected(true);
                stepTagHolder.view.setActivated(true);
                stepTagHolder.numberText.setText("");
            } else {
                if (i > currentPosition) { // 后面为未色阶段的背景色
                    stepTagHolder.view.setSelected(false);
                } else {
                    stepTagHolder.view.setSelected(true);
                }
                stepTagHolder.view.setActivated(false);
                stepTagHolder.numberText.setText(String.valueOf(i + 1));
            }

            stepTagHolder.titleText.setText(adapter.getStepText(i));

            // A single step is both first and last, so both of its lines are hidden.
            if (i == 0) { // 第一步，隐藏左侧分隔线
                stepTagHolder.leftLine.setVisibility(INVISIBLE);
            }

            if (i == size - 1) { // 最后一步，隐藏右侧分隔线
                stepTagHolder.rightLine.setVisibility(INVISIBLE);
            }
        }
    }

    private void clearSteps() {
        stepTags.clear();
        removeAllViews();
    }

    public List<StepTagHolder> getStepTags() {
        return stepTags;
    }

    /**
     * The old adapter loses the observer before the new one gains it, so changes on a replaced
     * adapter no longer rebuild this view. One observer instance is reused across adapters. A null
     * adapter clears all items.
     */
    public void setAdapter(StepAdapter adapter) {
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterStepObserver(observer);
        }
        this.adapter = adapter;
        stepTags = new ArrayList<>();
        if (adapter != null) {
            if (observer == null) {
                observer = new StepDataObserver();
            }
            adapter.registerStepObserver(observer);
        }
        rebuildSteps();
    }

    public void setStepPosition(int position) { // 0, 1, 2, ...
        this.currentPosition = position;
        updateStepStates();
    }

    /**
     * Caches the child views of one step item by id. The number text color is a state list built
     * from the step number color, given twice, and the theme color.
     */
    public static class StepTagHolder {

        public View leftLine;
        public TextView numberText;
        public LinearLayout indicatorLayout;
        public View rightLine;
        public TextView titleText;
        public View view;

        public StepTagHolder(View view) {
            this.view = view;
            indicatorLayout = (LinearLayout) view.findViewById(ViewIds.stepContainer);
            titleText = (TextView) view.findViewById(ViewIds.stepTitle);
            leftLine = view.findViewById(ViewIds.stepLeftLine);
            numberText = (TextView) view.findViewById(ViewIds.stepNumber);
            rightLine = view.findViewById(ViewIds.stepRightLine);
            numberText.setTextColor(
                    StateListUtils.createColorStateList(ContextCompat.getColor(this.view.getContext(), ColorRes2.stepNumberTextColor),
                            ContextCompat.getColor(view.getContext(), ColorRes2.stepNumberTextColor),
                            ThemeConfig.INSTANCE.getThemeColor()));
        }
    }

    public static abstract class StepAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract String getStepText(int position);

        /**
         * Inflated with attachToRoot false because rebuildSteps adds it with its own weighted
         * layout params. Subclasses can override this to use another layout.
         */
        public View createStepView(LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(LayoutIds.stepViewItem, container, false);
        }

        public void registerStepObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterStepObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    private class StepDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            rebuildSteps();
        }
    }
}
