/*
 * Wraps one indeterminate progress dialog built with the given context, which back can cancel but
 * an outside touch cannot.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper{

  private ProgressDialog progressDialog;

  public ProgressDialogHelper(Context context){
    initDialog(context);
  }

  private void initDialog(Context context){
    progressDialog = new ProgressDialog(context);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage(context.getString(StringRes2.loading));
  }

  /**
   * Checks isShowing first, so repeating the current state does nothing; synchronized keeps two
   * callers from both showing it.
   */
  public synchronized void setLoading(boolean isLoading){
    if (isLoading && !progressDialog.isShowing()) {
      progressDialog.show();
    }
    if (!isLoading && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }
}
