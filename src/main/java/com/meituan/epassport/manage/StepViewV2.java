/*
 * Second-style step bar. Like StepView, it rebuilds one item per adapter step and marks done,
 * current and later steps through selected and activated states. It differs in styling each item's
 * number background and divider through state lists, and in sizing only the last item to its
 * content. setAdapter creates the tag list, so a position set before it is only stored.
 */
package com.meituan.epassport.manage;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.manage.utils.StateListUtils;

import java.util.ArrayList;
import java.util.List;

public class StepViewV2 extends LinearLayout {
    private StepAdapter adapter;

    private int currentPosition;

    /**
     * Kept for StepTagHolder, which loads its drawables and colors from this context.
     */
    private Context context;

    private LayoutInflater inflater;

    private StepDataObserver observer;

    private ArrayList<StepTagHolder> stepTags;

    public StepViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setBackgroundColor(context.getResources().getColor(ColorRes2.stepViewV2Background));
    }

    /**
     * Each call throws away all items and inflates new ones, so holders and state-list drawables
     * are rebuilt too.
     */
    private void rebuildSteps() {
        clearSteps();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View stepView = adapter.createStepView(inflater, this);
                StepTagHolder stepTagHolder = new StepTagHolder(stepView, context);
                stepTags.add(stepTagHolder);
                LinearLayout.LayoutParams layoutParams;
                // The last item wraps its content while the others split the remaining width
                // equally. With four steps, three items each get a third of what the last one
                // leaves.
                if (i == count - 1) {
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(
                            0, // 宽度为 0，按 weight 平分
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1);
                }
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                addView(stepView, layoutParams);
            }
            updateStepStates();
        }
    }

    /**
     * Example with four steps and position 2: steps 0 and 1 are selected and activated with blank
     * numbers, step 2 is selected only and shows 3, and step 3 shows 4 with neither state. Their
     * look comes from the state lists set in StepTagHolder.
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

            // GONE removes the trailing divider from layout entirely, so the last item's wrapped
            // width excludes it.
            if (i == size - 1) { // 最后一步，隐藏右侧分隔线
                stepTagHolder.divider.setVisibility(View.GONE);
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
     * Moves observer registration from the old adapter to the new one, replaces stepTags with a
     * fresh list, and rebuilds. A null adapter leaves the bar empty.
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

    public static class StepTagHolder {
        public TextView numberText;
        public ConstraintLayout container;
        public View divider;
        public TextView titleText;
        public View view;

        /**
         * The number text gets a color state list and a background state drawable built from the
         * finished, active and normal drawables. The divider gets a two-color state background.
         * Context.getDrawable needs API 21 or higher.
         */
        public StepTagHolder(View view, Context context) {
            this.view = view;
            container = (ConstraintLayout) view.findViewById(ViewIds.stepContainer);
            titleText = (TextView) view.findViewById(ViewIds.stepTitle);
            numberText = (TextView) view.findViewById(ViewIds.stepNumber);
            divider = view.findViewById(ViewIds.stepRightLine);
            numberText.setTextColor(
                    StateListUtils.createColorStateList(ContextCompat.getColor(this.view.getContext(), ColorRes2.stepNumberTextColorV2),
                            ContextCompat.getColor(view.getContext(), ColorRes2.stepNumberTextColorV2),
                            ContextCompat.getColor(view.getContext(), ColorRes2.stepNumberHighlightColorV2)));
            Drawable activityDrawable =
                    context.getDrawable(DrawableRes2.stepNumberActiveBackground);
            Drawable normalDrawable =
                    context.getDrawable(DrawableRes2.stepNumberNormalBackground);
            Drawable finishDrawable =
                    context.getDrawable(DrawableRes2.stepNumberFinishedBackground);
            numberText.setBackground(StateListUtils.createStateDrawable(finishDrawable, activityDrawable, normalDrawable));
            divider.setBackground(StateListUtils.createStateColorDrawable(context.getResources().getColor(ColorRes2.stepDividerColor),
                    context.getResources().getColor(ColorRes2.stepDividerActiveColor)));
        }
    }

    /**
     * Same contract as StepView.StepAdapter but inflates the V2 item layout. Its ids must include
     * the container, title, number and right-line views that StepTagHolder looks up.
     */
    public static abstract class StepAdapter {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract String getStepText(int position);

        public View createStepView(LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(LayoutIds.stepViewV2Item, container, false);
        }

        public void registerStepObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterStepObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    /**
     * Any change notification on the adapter's observable rebuilds every item from scratch.
     */
    private class StepDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            rebuildSteps();
        }
    }
}
