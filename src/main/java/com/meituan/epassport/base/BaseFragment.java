/*
 * Dialog fragment base that gives each created view a progress-dialog helper and dismisses that
 * dialog when the fragment is destroyed.
 */
package com.meituan.epassport.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class BaseFragment extends DialogFragment {
    protected ProgressDialogHelper loadingHelper;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.setLoading(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new helper replaces any earlier one each time a view is created, so loading calls work
        // only from this point on.
        loadingHelper = new ProgressDialogHelper(getContext());
    }

}
