/*
 * Shows a dialog with an optional title, an optional message and up to two text buttons,
 * configured through the nested Builder. build() attaches the builder to a new dialog, and
 * onCreateView inflates the layout without a window title. onViewCreated binds the views, copies
 * in the builder's texts and listener, and hides any part whose text is empty. A button click only
 * passes the view and this dialog to the ButtonClickListener, so the dialog does not dismiss
 * itself. show marks the fragment as shown by reflection and then adds it with a commit that
 * tolerates state loss.
 */
package com.meituan.epassport.base.dialog;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;

import java.lang.reflect.Field;

/**
 *
 * @Description 弹出带标题，带选择的对话框。
 *
 */
@Deprecated
public class ActionDialog extends DialogFragment {

  private TextView titleView;
  private TextView messageView;
  private TextView positiveButton;
  private TextView negativeButton;
  /**
   * Held as a plain field rather than in the fragment arguments, so an instance recreated by the
   * system has no builder.
   */
  private Builder builder;


  private ActionDialog.ButtonClickListener listener;

  public TextView getPositiveButton() {
    return positiveButton;
  }

  public TextView getNegativeButton() {
    return negativeButton;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    titleView = view.findViewById(IdRes2.dialogTitle);
    messageView = view.findViewById(IdRes2.dialogMessage);
    positiveButton = view.findViewById(IdRes2.dialogPositiveButton);
    negativeButton = view.findViewById(IdRes2.dialogNegativeButton);

    // Both buttons take the theme's colorAccent, falling back to black. The TypedArray is recycled
    // once the color is read.
    TypedArray array = getContext().obtainStyledAttributes(new int[]{
        android.support.v7.appcompat.R.attr.colorAccent});
    int color = array.getColor(0, Color.BLACK);
    positiveButton.setTextColor(color);
    negativeButton.setTextColor(color);
    array.recycle();

    positiveButton.setOnClickListener(v -> dispatchPositiveClick(v));
    negativeButton.setOnClickListener(v -> dispatchNegativeClick(v));

    // Without a builder, the layout's own texts remain and listener stays null, so clicks do
    // nothing.
    if (builder != null) {
      titleView.setText(builder.title);
      messageView.setText(builder.message);
      positiveButton.setText(builder.positiveText);
      negativeButton.setText(builder.negativeText);
      this.listener = builder.listener;

      // Null or empty text hides that view. For example, a builder with only positiveText set
      // shows a single button with no title or message.
      titleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
      messageView.setVisibility(TextUtils.isEmpty(builder.message) ? View.GONE : View.VISIBLE);
      positiveButton.setVisibility(
          TextUtils.isEmpty(builder.positiveText) ? View.GONE : View.VISIBLE);
      negativeButton.setVisibility(
          TextUtils.isEmpty(builder.negativeText) ? View.GONE : View.VISIBLE);
    }
  }
  private void dispatchPositiveClick(View v) {
    if (listener != null) {
      listener.onPositiveClick(v, ActionDialog.this);
    }
  }

  public void setBuilder(Builder builder) {
    this.builder = builder;
  }

  /**
   * commitAllowingStateLoss lets the dialog be shown after state has been saved, where a normal
   * commit would throw. forceShown runs first so that DialogFragment's internal flags match a
   * normal show.
   */
  @Override public void show(FragmentManager manager, String tag) {
    // 通过反射强制将 DialogFragment 标记为已显示
    forceShown();
    FragmentTransaction trans = manager.beginTransaction();
    trans.add(this, tag);
    trans.commitAllowingStateLoss();
  }

  /**
   * Sets DialogFragment's private mDismissed to false and mShownByMe to true. If either field is
   * missing or not accessible, the stack trace is printed and show continues anyway.
   */
  private void forceShown() {
    try {
      Field dismissField = DialogFragment.class.getDeclaredField("mDismissed");
      dismissField.setAccessible(true);
      dismissField.set(this, false);
      Field showField = DialogFragment.class.getDeclaredField("mShownByMe");
      showField.setAccessible(true);
      showField.set(this, true);
    } catch (NoSuchFieldException e1) {
      e1.printStackTrace();
    } catch (IllegalAccessException e1) {
      e1.printStackTrace();
    }
  }

  private void dispatchNegativeClick(View v) {
    if (listener != null) {
      listener.onNegativeClick(v, ActionDialog.this);
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return inflater.inflate(LayoutRes2.actionDialog, container, false);
  }

  public interface ButtonClickListener {
    void onPositiveClick(View button, DialogFragment owner);

    void onNegativeClick(View button, DialogFragment owner);
  }

  /**
   * The fields only hold values. The dialog reads them in onViewCreated, so changes made after
   * build() but before the view is created still take effect.
   */
  public static class Builder {

    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    private ButtonClickListener listener;

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setPositiveText(String positiveText) {
      this.positiveText = positiveText;
      return this;
    }

    public Builder setNegativeText(String negativeText) {
      this.negativeText = negativeText;
      return this;
    }

    public Builder setListener(ActionDialog.ButtonClickListener listener) {
      this.listener = listener;
      return this;
    }

    public ActionDialog build() {
      ActionDialog dialog = new ActionDialog();
      dialog.setBuilder(this);
      return dialog;
    }
  }
}
