/*
 * Builds a centred confirmation dialog with an optional icon, title, message, image and one action
 * button, configured through chained setters. The content view is inflated and its child views are
 * looked up in the constructor, so the setters can run before the dialog is shown. Each setter
 * skips its work when its view is absent from the layout and returns the dialog for chaining. The
 * window is sized in onCreate, after the content view exists.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DensityUtils;

public class ConfirmDialog extends Dialog {

  private Activity activity;
  private ImageView iconView;
  private TextView titleView;
  private TextView messageView;
  private TextView positiveButton;
  private ImageView imageView;

  /**
   * Private so instances come through create; the second super argument is used as the dialog
   * theme.
   */
  private ConfirmDialog(@NonNull Activity context) {
    super(context, StringIds.stringIdB);
    activity = context;
    setContentView(createContentView());
  }

  public interface ActionCallback {
    void onAction(ConfirmDialog dialog);
  }

  public static ConfirmDialog create(@NonNull Activity activity) {
    return new ConfirmDialog(activity);
  }

  /**
   * The click only hands this dialog to the callback; closing it is left to the callback.
   * setButtonText drives the same single button, so whichever of the two runs last decides the
   * text and the listener.
   */
  public ConfirmDialog setButton(@StringRes int textId, final ActionCallback callback) {
    if (positiveButton != null) {
      positiveButton.setText(textId);
      positiveButton.setOnClickListener(v -> notifyConfirm(callback, v));
    }
    return this;
  }

  public ConfirmDialog setButtonText(String text, final ActionCallback callback) {
    if (positiveButton != null) {
      positiveButton.setText(text);
      positiveButton.setOnClickListener(v -> notifyCancel(callback, v));
    }
    return this;
  }

  public ConfirmDialog setCancelable2(boolean cancelable) {
    setCancelable(cancelable);
    return this;
  }

  /**
   * An id of 0 is ignored and the icon stays hidden; setImage has no such check and always makes
   * its view visible.
   */
  public ConfirmDialog setIcon(@DrawableRes int iconId) {
    if (iconView != null && iconId != 0) {
      iconView.setBackgroundResource(iconId);
      iconView.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public ConfirmDialog setImage(@DrawableRes int iconId) {
    if (imageView != null) {
      imageView.setImageResource(iconId);
      imageView.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public ConfirmDialog setMessageRes(@StringRes int message) {
    if (messageView != null) {
      messageView.setText(message);
    }
    return this;
  }

  public ConfirmDialog setMessage(CharSequence message) {
    if (messageView != null) {
      messageView.setText(message);
    }
    return this;
  }

  public ConfirmDialog setMessageText(String message) {
    if (messageView != null) {
      messageView.setText(message);
    }
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyWindowLayout();
  }

  public ConfirmDialog setMessageGravity(int gravity) {
    if (messageView != null) {
      messageView.setGravity(gravity);
    }
    return this;
  }

  /**
   * Width is the screen width less 100dp, e.g. 1080px at density 3 gives 1080 - 300 = 780px; the
   * -2 height is WRAP_CONTENT.
   */
  private void applyWindowLayout() {
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);
      int width = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(getContext(), 100.0F);
      window.setLayout(width, -2);
    }
  }

  public ConfirmDialog setTitleText(String title) {
    if (titleView != null) {
      titleView.setText(title);
    }
    return this;
  }

  public ConfirmDialog setTitleRes(@StringRes int title) {
    if (titleView != null) {
      titleView.setText(title);
    }
    return this;
  }

  /**
   * Inflated with no parent, so the root's own layout attributes are not applied and the window
   * size comes from applyWindowLayout instead.
   */
  private View createContentView() {
    View contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.confirmDialog, null);
    iconView = contentView.findViewById(ViewIds.dialogIcon);
    titleView = contentView.findViewById(ViewIds.dialogTitle);
    messageView = contentView.findViewById(ViewIds.dialogMessage);
    positiveButton = contentView.findViewById(ViewIds.dialogButton);
    imageView = contentView.findViewById(ViewIds.dialogImage);
    return contentView;
  }

  private void notifyCancel(ActionCallback callback, View v) {
    callback.onAction(ConfirmDialog.this);
  }

  private void notifyConfirm(ActionCallback callback, View v) {
    callback.onAction(ConfirmDialog.this);
  }

}
