/*
 * Renders a horizontal row of numbered steps supplied by an Adapter, showing steps before the
 * current position as done, the current one as selected and later ones as pending. setAdapter
 * registers a data observer and builds one inflated item view per adapter entry, each wrapped in a
 * StepTag that caches its child views. refreshSteps then applies the selection states, numbers and
 * titles. stepPosition may be set before or after the adapter and takes effect on the next
 * refresh.
 */
package com.meituan.epassport.widgets;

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

import com.meituan.epassport.R;
import com.meituan.epassport.utils.ColorStateUtils;
import com.meituan.epassport.theme.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class StepView extends LinearLayout {

  private LayoutInflater inflater;

  private Adapter adapter;

  private ArrayList<StepTag> stepTags;

  private AdapterDataObserver dataObserver;

  /**
   * Index of the current step, 0 by default; a value at or past the step count marks every step
   * done, and a negative one marks every step pending.
   */
  private int stepPosition;

  public StepView(Context context) {
    this(context, null);
  }

  public StepView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    inflater = LayoutInflater.from(context);
    setBackgroundColor(ContextCompat.getColor(getContext(), ThemeConfig.Current.getThemeColor()));
  }


  /**
   * Before an adapter is set this only stores the value, because refreshSteps needs both the tag
   * list and the adapter.
   */
  public void setStepPosition(int stepPosition) {
    this.stepPosition = stepPosition;
    refreshSteps();
  }

  /**
   * The old adapter is unregistered first so it can no longer trigger rebuilds of this view; a
   * single observer is reused across adapters. Passing null leaves the view with no steps.
   */
  public void setAdapter(Adapter adapter) {
    if (this.adapter != null && dataObserver != null) {
      this.adapter.unregisterObserver(dataObserver);
    }

    this.adapter = adapter;

    // A fresh list is created before rebuildSteps runs, so clearSteps always has a non-null list
    // to clear.
    stepTags = new ArrayList<>();


    if (adapter != null) {
      if (dataObserver == null) {
        dataObserver = new AdapterDataObserver();
      }

      adapter.registerObserver(dataObserver);
    }

    rebuildSteps();
  }

  public List<StepTag> getStepTags() {
    return stepTags;
  }

  /**
   * Item views are inflated fresh on every rebuild, so line visibility set by an earlier refresh
   * does not carry over.
   */
  private void rebuildSteps() {
    clearSteps();

    if (adapter != null) {
      final int stepCount = adapter.getCount();
      for (int i = 0; i < stepCount; i++) {
        View stepTagView = adapter.createView(inflater, this);
        StepTag stepTag = new StepTag(stepTagView);
        stepTags.add(stepTag);
        // A zero width with weight 1 gives each step an equal share of the row, for example a
        // third each for three steps.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(stepTagView, lp);
      }

      refreshSteps();
    }
  }

  private void clearSteps() {
    stepTags.clear();
    removeAllViews();
  }

  /**
   * With three steps and stepPosition 1, step 0 is selected and activated with an empty circle,
   * step 1 is selected only and shows "2", and step 2 is neither and shows "3". Titles come from
   * the adapter by index.
   */
  private void refreshSteps() {
    if (stepTags != null && stepTags.size() > 0 && adapter != null) {
      final int stepCount = stepTags.size();
      for (int i = 0; i < stepCount; i++) {
        StepTag stepTag = stepTags.get(i);
        if (i < stepPosition) {
          stepTag.root.setSelected(true);
          stepTag.root.setActivated(true);
          stepTag.circleText.setText("");
        } else if (i > stepPosition) {
          stepTag.root.setSelected(false);
          stepTag.root.setActivated(false);
          stepTag.circleText.setText(String.valueOf(i + 1));
        } else {
          stepTag.root.setSelected(true);
          stepTag.root.setActivated(false);
          stepTag.circleText.setText(String.valueOf(i + 1));
        }
        stepTag.titleText.setText(adapter.getTitle(i));

        // The first step hides its left connector and the last hides its right one, so a single
        // step hides both.
        if (i == 0) {
          stepTag.leftLine.setVisibility(View.INVISIBLE);
        }

        if (i == stepCount - 1) {
          stepTag.rightLine.setVisibility(View.INVISIBLE);
        }
      }
    }
  }


  /**
   * Subclasses supply the count and the titles. createView may be overridden, but the view it
   * returns must contain the center_part, title_text, left_line, circle_text and right_line ids
   * that StepTag looks up.
   */
  public static abstract class Adapter {

    private final DataSetObservable observable = new DataSetObservable();

    public void registerObserver(DataSetObserver observer) {
      observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
      observable.unregisterObserver(observer);
    }

    public abstract int getCount();

    public abstract String getTitle(int position);

    /**
     * The view is inflated without being attached, because StepView adds it itself with its own
     * layout params.
     */
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
      return layoutInflater.inflate(R.layout.biz_step_tag_item, parent, false);
    }
  }

  static public class StepTag {

    public View root;

    public LinearLayout centerPart;

    public TextView titleText;

    public View leftLine;

    public TextView circleText;

    public View rightLine;


    public StepTag(View root) {
      this.root = root;
      centerPart = (LinearLayout) root.findViewById(R.id.center_part);
      titleText = (TextView) root.findViewById(R.id.title_text);
      leftLine = root.findViewById(R.id.left_line);
      circleText = (TextView) root.findViewById(R.id.circle_text);
      rightLine = root.findViewById(R.id.right_line);
      // The circle text colour is a ColorStateList built by ColorStateUtils from the normal step
      // colour, given twice, and the theme colour, so the colour shown follows the view's drawable
      // state.
      circleText.setTextColor(
              ColorStateUtils.createColorStateList(
                      ContextCompat.getColor(this.root.getContext(), R.color.biz_normal_step_bg),
                      ContextCompat.getColor(this.root.getContext(), R.color.biz_normal_step_bg),
                      ContextCompat.getColor(this.root.getContext(), ThemeConfig.Current.getThemeColor()))
      );
    }
  }

  private class AdapterDataObserver extends DataSetObserver {
    /**
     * Any data change rebuilds every step view from scratch instead of updating views in place.
     */
    @Override
    public void onChanged() {
      rebuildSteps();
    }
  }
}
