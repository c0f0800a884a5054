/*
 * Finds or creates one headless fragment per activity for each helper subclass, keyed by that
 * subclass's class name; subclasses supply new instances through createFragment and then start
 * requests on the returned fragment.
 */
package com.sankuai.titans.result.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

//fragment helper
public abstract class FragmentHelper<T extends Fragment> {

    private final String fragmentTag = this.getClass().getName();
    protected Activity activity;

    public FragmentHelper(Activity activity){
        this.activity = activity;
    }

    protected T getOrAddFragment(){
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment == null){
            fragment = createFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction()
                    .add(fragment, fragmentTag)
                    .commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before the caller uses it.
            fragmentManager.executePendingTransactions();
        }
        return (T) fragment;
    }

    protected abstract T createFragment();

}
