package com.meituan.overseamerchant.verify.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.overseamerchant.R;

/**
 * Count picker of the verify confirm screen: a minus button, the current count and a plus button.
 * The count stays between the min and max counts.
 */
public class OsmNumberPickerView extends LinearLayout implements View.OnClickListener {
    private final TextView decreaseView;
    private final TextView countView;
    private final TextView increaseView;
    private int minCount = 1;
    private int maxCount = 1;
    private int currentCount = 1;
    private OnCountChangeListener countChangeListener;
    private OnPickerScrollListener pickerScrollListener;

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    public interface OnPickerScrollListener {
        void onDecrease();

        void onIncrease();
    }

    public OsmNumberPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decreaseView = addButton(context, "-");
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setMinEms(2);
        addView(countView);
        increaseView = addButton(context, "+");
        updateViews();
    }

    private TextView addButton(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setMinEms(2);
        button.setBackgroundResource(R.drawable.osm_bt_bg_white_selector);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    public OsmNumberPickerView setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        setCurrentCount(currentCount);
        return this;
    }

    public OsmNumberPickerView setMinCount(int minCount) {
        this.minCount = minCount;
        setCurrentCount(currentCount);
        return this;
    }

    public OsmNumberPickerView setCurrentCount(int count) {
        int newCount = Math.max(minCount, Math.min(maxCount, count));
        boolean changed = newCount != currentCount;
        currentCount = newCount;
        updateViews();
        if (changed && countChangeListener != null) {
            countChangeListener.onCountChanged(currentCount);
        }
        return this;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.countChangeListener = listener;
    }

    public void setOnPickerScrollListener(OnPickerScrollListener listener) {
        this.pickerScrollListener = listener;
    }

    private void updateViews() {
        countView.setText(String.valueOf(currentCount));
        decreaseView.setEnabled(currentCount > minCount);
        increaseView.setEnabled(currentCount < maxCount);
    }

    @Override
    public void onClick(View v) {
        if (v == decreaseView && currentCount > minCount) {
            setCurrentCount(currentCount - 1);
            if (pickerScrollListener != null) {
                pickerScrollListener.onDecrease();
            }
        } else if (v == increaseView && currentCount < maxCount) {
            setCurrentCount(currentCount + 1);
            if (pickerScrollListener != null) {
                pickerScrollListener.onIncrease();
            }
        }
    }
}
