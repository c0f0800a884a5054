/*
 * Lets an activity keep one headless fragment per holder subclass, found by the subclass's class
 * name as its tag and created only when that tag is absent; subclasses supply createFragment and
 * call getOrAddFragment before each request.
 */
package com.sankuai.titans.result.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class FragmentHolder<T extends Fragment> {

    private final String tag = getClass().getName();

    protected abstract T createFragment();

    protected FragmentActivity host;

    public FragmentHolder(FragmentActivity host) {
        this.host = host;
    }

    protected T getOrAddFragment() {
        T fragment = (T) host.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment();
            FragmentManager manager = host.getSupportFragmentManager();
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached and can issue requests before this
            // method returns.
            manager.executePendingTransactions();
        }
        return fragment;
    }


}
