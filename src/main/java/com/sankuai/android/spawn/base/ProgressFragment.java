/*
 * Fragment base that shows and hides a modal progress dialog and forwards exceptions to an error
 * reporter fetched in onCreate. Because SpawnServices.getErrorReporter returns null, errorReporter
 * stays null and showError does nothing.
 */
package com.sankuai.android.spawn.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.sankuai.android.spawn.SpawnServices;
import com.sankuai.android.spawn.roboguice.RoboFragment;
import com.sankuai.android.spawn.utils.ErrorReporter;

public class ProgressFragment extends RoboFragment
{
    protected boolean isLoading = false;
    protected ProgressDialog progressDialog;
    private ErrorReporter errorReporter;

    protected void showError(Exception exception)
    {
        if (this.errorReporter != null)
        {
            this.errorReporter.report(getActivity(), exception);
        }
    }

    protected void hideProgress()
    {
        if (this.progressDialog != null)
        {
            // Dismisses only when the dialog is showing and the fragment is still added; dismiss
            // can throw IllegalArgumentException once the dialog's window is detached, so that is
            // logged instead.
            if (this.progressDialog.isShowing() && isAdded())
            {
                try
                {
                    this.progressDialog.dismiss();
                } catch (IllegalArgumentException e)
                {
                    Log.e("progressDialog", e.getMessage());
                }
            }
        }
    }

    protected void showProgress(int message)
    {
        // message is a string resource id. Each call creates a new dialog and this field then
        // points to it, so hideProgress reaches only the newest.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(message));
        progressDialog.setIndeterminate(true);
        // The back key cancels it; touches outside do not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.errorReporter = SpawnServices.getErrorReporter();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
