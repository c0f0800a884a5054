/*
 * A checkable image view that shows its state by swapping between two background drawables. These
 * are resolved once, when the view is constructed, from the current theme's checked and unchecked
 * resources. When both are plain colour drawables, a checkmark image is also drawn over the
 * checked background. setChecked updates the visuals and notifies the listener only when called
 * with true; toggle goes through setChecked.
 */
package com.meituan.epassport.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.ThemeConfig;

/**
 * 自定义CheckBox，背景可以使用drawable，也可以使用color
 */
public class BizCheckBox extends AppCompatImageView implements Checkable {
  private Drawable uncheckedDrawable;
  private Drawable checkedDrawable;
  private boolean checked;
  private int checkedBackgroundRes = 0;
  private int uncheckedBackgroundRes = 0;
  private OnCheckBoxClickListener onCheckBoxClickListener;

  public BizCheckBox(Context context) {
    this(context, null);
  }

  public BizCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BizCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyBackgroundResources();
  }

  public OnCheckBoxClickListener getOnCheckBoxClickListener() {
    return onCheckBoxClickListener;
  }

  public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
    this.onCheckBoxClickListener = onCheckBoxClickListener;
  }

  public int getCheckedBackgroundRes() {
    return checkedBackgroundRes;
  }

  public void setCheckedBackgroundRes(int checkedBackgroundRes) {
    this.checkedBackgroundRes = checkedBackgroundRes;
  }

  public int getUnCheckedBackgroundRes() {
    return uncheckedBackgroundRes;
  }

  public void setUnCheckedBackgroundRes(int uncheckedBackgroundRes) {
    this.uncheckedBackgroundRes = uncheckedBackgroundRes;
  }

  /**
   * A resource id of 0 gives a null drawable, so that state shows no background. The view starts
   * with the unchecked look, which matches the default false checked flag.
   */
  private void applyBackgroundResources() {
    uncheckedBackgroundRes = ThemeConfig.Current.getUncheckedColor();
    checkedBackgroundRes = ThemeConfig.Current.getCheckedColor();
    uncheckedDrawable = uncheckedBackgroundRes == 0 ? null : ContextCompat.getDrawable(getContext(), uncheckedBackgroundRes);
    checkedDrawable = checkedBackgroundRes == 0 ? null : ContextCompat.getDrawable(getContext(), checkedBackgroundRes);
    setBackgroundResource(uncheckedBackgroundRes);
  }

  /**
   * Both drawables must be ColorDrawable, as plain colour resources resolve to; if either is a
   * bitmap, a shape or null, no checkmark overlay is drawn.
   */
  public boolean hasColorDrawables() {
    return uncheckedDrawable instanceof ColorDrawable && checkedDrawable instanceof ColorDrawable;
  }

  public void showCheckedState() {
    if (hasColorDrawables()) {
      setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_ic_checked));
    }
    setBackgroundDrawable(checkedDrawable);
  }

  /**
   * The image is always cleared so a checkmark drawn by the checked state does not linger.
   */
  public void showUncheckedState() {
    setBackgroundDrawable(uncheckedDrawable);
    setImageDrawable(null);
  }

  @Override
  public boolean isChecked() {
    return this.checked;
  }

  @Override
  public void setChecked(boolean checked) {
    this.checked = checked;
    if (checked) {
      showCheckedState();
      if (getOnCheckBoxClickListener() != null) {
        onCheckBoxClickListener.onCheckBoxClick();
      }
    } else {
      showUncheckedState();
    }
  }

  @Override
  public void toggle() {
    setChecked(!isChecked());
  }

  public interface OnCheckBoxClickListener {
    void onCheckBoxClick();
  }
}
