/*
 * Fragment base that treats its host as an AppCompatActivity and lets subclasses toggle the host's
 * indeterminate progress indicator.
 */
package com.sankuai.android.spawn.base;

import android.support.v4.app.Fragment;

public class ActivityBoundFragment extends Fragment
{
    public android.support.v7.app.AppCompatActivity getBaseActivity()
    {
        // Null before attach or after detach; throws ClassCastException if the host is not an
        // AppCompatActivity.
        return (android.support.v7.app.AppCompatActivity) getActivity();
    }

    public void setLoadingState(boolean isLoading)
    {
        // Does nothing while detached.
        if (getBaseActivity() != null)
        {
            getBaseActivity().setSupportProgressBarIndeterminateVisibility(isLoading);
        }
    }
}
