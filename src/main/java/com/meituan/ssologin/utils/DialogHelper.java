/*
 * Shows modal UI on one context: message dialogs, confirm dialogs, bottom sheets of tappable rows
 * and a spinner progress dialog. Every show method first calls dismissDialogs, so opening one
 * dialog closes whatever this helper opened before. The new dialog is stored in dialog so it can
 * be closed later. showProgress also stores it in loadingDialog and sets loading, which its
 * dismiss listener clears. Button and row taps are reported through ItemClickListener and
 * ConfirmListener.
 */
package com.meituan.ssologin.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.StringIds;
import com.meituan.ssologin.StringRes2;

import java.util.List;

public class DialogHelper {
  private Context context;
  /**
   * Holds the dialog most recently shown by any show method. dismissDialogs dismisses it and
   * clears it.
   */
  private Dialog dialog;
  /**
   * True while the showProgress spinner is up. The spinner's dismiss listener and dismissDialogs
   * clear it. It is package-private, so classes in this package can read it directly.
   */
  boolean loading = false;
  /**
   * Set only by showProgress, to the same object as dialog. dismissLoading dismisses and clears
   * this reference alone.
   */
  private Dialog loadingDialog;

  public DialogHelper(Context context) {
    this.context = context;
  }

  /**
   * Dismisses both tracked dialogs. The finally block nulls both references even if dismiss
   * throws, so the next show always starts with no tracked dialog.
   */
  public void dismissDialogs() {
    try {
      if (dialog != null) {
        dialog.dismiss();
      }
      if (loadingDialog != null) {
        loadingDialog.dismiss();
        loading = false;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    } finally {
      loadingDialog = null;
      this.dialog = null;
    }
  }

  /**
   * Closes only the progress dialog; dialog still refers to it afterwards. loading is reset by the
   * dismiss listener installed in showProgress, not here.
   */
  public void dismissLoading() {
    try {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    } catch (Throwable throwable) {
      CommonUtils.logException(throwable);
    } finally {
      loadingDialog = null;
    }
  }

  /**
   * Message dialog themed with StringIds.stringIdFirst. Its positive button opens a fixed tel: URI
   * with ACTION_VIEW, and its negative button only closes the dialog.
   */
  public void showServiceDialog(String title) {
    dismissDialogs();
    Builder dialogBuilder = new Builder(context, StringIds.stringIdFirst);
    dialogBuilder.setMessage(title);
    dialogBuilder.setPositiveButton(StringRes2.call, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:01000000000"));
        context.startActivity(i);
      }
    });
    // The empty listener still creates the button, and AlertDialog closes itself after any button
    // click.
    dialogBuilder.setNegativeButton(StringRes2.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {}
    });
    dialog = dialogBuilder.show();
  }

  /**
   * Builds a bottom sheet with one centered 48dp row per string, thin dividers between rows and a
   * cancel row. Tapping a row passes its zero-based index to listener but leaves the sheet open.
   * An empty list gives a sheet with only the cancel row.
   */
  public void showBottomSheetList(List<String> list, final ItemClickListener listener) {
    dismissDialogs();
    final BottomSheetDialog sheet = new BottomSheetDialog(context);
    View view = LayoutInflater.from(context).inflate(LayoutRes2.bottomSheetList, null, false);
    LinearLayout layout = (LinearLayout)view.findViewById(IdRes2.listContainer);
    for (int i = 0; i < list.size(); i++) {
      // The index is copied to a final local so each click listener captures its own position
      // rather than the loop variable.
      final int index = i;
      TextView v = new TextView(context);
      v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CommonUtils.dipToPx(context, 48.0f)));
      v.setText(list.get(i));
      v.setTextSize(17.0f);
      v.setTextColor(context.getResources().getColor(ColorRes2.itemText));
      v.setGravity(Gravity.CENTER);
      TypedValue outValue = new TypedValue();
      // Resolves the theme's selectableItemBackground to a resource id, then reads that
      // attribute's drawable so rows show the theme's touch feedback.
      context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      TypedArray ta = context.getTheme()
          .obtainStyledAttributes(outValue.resourceId, new int[] { android.R.attr.selectableItemBackground });
      v.setBackground(ta.getDrawable(0));
      // The TypedArray is recycled once its drawable has been read.
      ta.recycle();
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(index);
        }
      });
      layout.addView(v);
      // Dividers go only between rows. For 3 items, i=0 and i=1 add a line and i=2 does not,
      // giving 2 dividers.
      if (i < list.size() - 1) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CommonUtils.dipToPx(context, 0.5f)));
        line.setBackgroundColor(context.getResources().getColor(ColorRes2.divider));
        layout.addView(line);
      }
    }
    TextView tvCancel = (TextView)view.findViewById(IdRes2.cancel);
    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sheet.dismiss();
      }
    });
    sheet.setContentView(view);
    // The sheet's design_bottom_sheet container exists only after setContentView, so its behavior
    // is looked up at this point.
    final BottomSheetBehavior behavior = BottomSheetBehavior
        .from(sheet.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet));
    sheet.show();
    dialog = sheet;
    // Switches the sheet from its default collapsed peek height to fully expanded, so every row is
    // visible at once.
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  /**
   * Same layout and behavior as showBottomSheetList, but each row takes a SpannableStringBuilder
   * so items can carry styled text.
   */
  public void showBottomSheetSpannableList(List<SpannableStringBuilder> list, final ItemClickListener listener) {
    dismissDialogs();
    final BottomSheetDialog sheet = new BottomSheetDialog(context);
    View view = LayoutInflater.from(context).inflate(LayoutRes2.bottomSheetList, null, false);
    LinearLayout layout = (LinearLayout)view.findViewById(IdRes2.listContainer);
    for (int i = 0; i < list.size(); i++) {
      final int index = i;
      TextView v = new TextView(context);
      v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CommonUtils.dipToPx(context, 48.0f)));
      v.setText(list.get(i));
      v.setTextSize(17.0f);
      v.setTextColor(context.getResources().getColor(ColorRes2.itemText));
      v.setGravity(Gravity.CENTER);
      TypedValue outValue = new TypedValue();
      context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      TypedArray ta = context.getTheme()
          .obtainStyledAttributes(outValue.resourceId, new int[] { android.R.attr.selectableItemBackground });
      v.setBackground(ta.getDrawable(0));
      ta.recycle();
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(index);
        }
      });
      layout.addView(v);
      if (i < list.size() - 1) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CommonUtils.dipToPx(context, 0.5f)));
        line.setBackgroundColor(context.getResources().getColor(ColorRes2.divider));
        layout.addView(line);
      }
    }
    TextView tvCancel = (TextView)view.findViewById(IdRes2.cancel);
    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sheet.dismiss();
      }
    });
    sheet.setContentView(view);
    final BottomSheetBehavior behavior = BottomSheetBehavior
        .from(sheet.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet));
    sheet.show();
    dialog = sheet;
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  /**
   * Like showBottomSheetList but inflates the titled layout. The title view shows the text only
   * when title is non-empty; otherwise it is set to GONE and takes no space.
   */
  public void showBottomSheetTitledList(String title, List<String> list, final ItemClickListener listener) {
    dismissDialogs();
    final BottomSheetDialog sheet = new BottomSheetDialog(context);
    View view = LayoutInflater.from(context).inflate(LayoutRes2.bottomSheetTitledList, null, false);
    TextView tvTitle = (TextView)view.findViewById(IdRes2.title);
    if (!TextUtils.isEmpty(title)) {
      tvTitle.setText(title);
      tvTitle.setVisibility(View.VISIBLE);
    } else {
      tvTitle.setVisibility(View.GONE);
    }
    LinearLayout layout = (LinearLayout)view.findViewById(IdRes2.listContainer);
    for (int i = 0; i < list.size(); i++) {
      final int index = i;
      TextView v = new TextView(context);
      v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CommonUtils.dipToPx(context, 48.0f)));
      v.setText(list.get(i));
      v.setTextSize(17.0f);
      v.setTextColor(context.getResources().getColor(ColorRes2.itemText));
      v.setGravity(Gravity.CENTER);
      TypedValue outValue = new TypedValue();
      context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      TypedArray ta = context.getTheme()
          .obtainStyledAttributes(outValue.resourceId, new int[] { android.R.attr.selectableItemBackground });
      v.setBackground(ta.getDrawable(0));
      ta.recycle();
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onItemClick(index);
        }
      });
      layout.addView(v);
      if (i < list.size() - 1) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)CommonUtils.dipToPx(context, 0.5f)));
        line.setBackgroundColor(context.getResources().getColor(ColorRes2.divider));
        layout.addView(line);
      }
    }
    TextView tvCancel = (TextView)view.findViewById(IdRes2.cancel);
    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sheet.dismiss();
      }
    });
    sheet.setContentView(view);
    final BottomSheetBehavior behavior = BottomSheetBehavior
        .from(sheet.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet));
    sheet.show();
    dialog = sheet;
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  /**
   * Two-button dialog themed with StringIds.stringIdSecond. Each button calls dismissDialogs
   * before the listener. If the listener opens another dialog, that dialog is therefore stored
   * rather than dismissed straight after. listener may be null.
   */
  public void showConfirmDialog(
      String title, final ConfirmListener listener, String cancelText, String confirmText) {
    dismissDialogs();
    Builder builder = new Builder(context, StringIds.stringIdSecond);
    builder.setMessage(title);
    builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dismissDialogs();
        if (listener != null) {
          listener.onConfirm();
        }
      }
    });
    builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dismissDialogs();
        if (listener != null) {
          listener.onCancel();
        }
      }
    });
    dialog = builder.show();
  }

  /**
   * Variant themed with StringIds.stringIdFirst in which each button is added only when its text
   * is non-empty. With both texts empty there are no buttons; the dialog can then close only by
   * being cancelled, which calls neither listener method.
   */
  public void showOptionalConfirmDialog(
      String title, final ConfirmListener listener, String cancelText, String confirmText) {
    dismissDialogs();
    Builder builder = new Builder(context, StringIds.stringIdFirst);
    builder.setMessage(title);
    if (!TextUtils.isEmpty(confirmText)) {
      builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dismissDialogs();
          if (listener != null) {
            listener.onConfirm();
          }
        }
      });
    }
    if (!TextUtils.isEmpty(cancelText)) {
      builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dismissDialogs();
          if (listener != null) {
            listener.onCancel();
          }
        }
      });
    }
    this.dialog = builder.show();
  }

  /**
   * Non-cancelable indeterminate spinner, tracked in both dialog and loadingDialog so either
   * dismiss method can close it. loading is set before show and cleared by the dismiss listener
   * however the dialog closes. Any throwable, for example from show, is logged and swallowed.
   */
  public void showProgress(String tip) {
    try {
      dismissDialogs();
      ProgressDialog d = new ProgressDialog(context);
      d.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          DialogHelper.this.loading = false;
        }
      });
      d.setIndeterminate(true);
      // With a null or empty tip, the spinner has no message.
      if (!TextUtils.isEmpty(tip)) {
        d.setMessage(tip);
      }
      d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // Back presses cannot close the spinner, so it stays up until dismissLoading or
      // dismissDialogs is called.
      d.setCancelable(false);
      dialog = d;
      loadingDialog = d;
      loading = true;
      d.show();
    } catch (Throwable throwable) {
      CommonUtils.logException(throwable);
    }
  }

  /**
   * Receives the zero-based position of the tapped row in the list given to a bottom-sheet method.
   */
  public interface ItemClickListener {
    void onItemClick(int index);
  }

  /**
   * Button callbacks for the confirm dialogs, each called after the helper's dialogs have been
   * dismissed.
   */
  public interface ConfirmListener {
    void onCancel();

    void onConfirm();
  }
}
