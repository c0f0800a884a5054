package com.sankuai.titans.result.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.f;
import android.support.v4.app.j;

public abstract class FragmentHolder<T extends Fragment> {

    /**
     * The runtime class name, so every holder of the same subclass on one host uses the same tag
     * and finds the same fragment.
     */
    private final String tag = getClass().getName();

    protected abstract T createFragment();

    protected f host;

    public FragmentHolder(f host) {
        this.host = host;
    }

    protected T getOrAddFragment() {
        T fragment = (T) host.m1().f(tag);
        // createFragment runs only when nothing is found for tag. Otherwise the existing fragment
        // is reused.
        if (fragment == null) {
            fragment = createFragment();
            j manager = host.m1();
            manager.b().d(fragment, tag).h();
            manager.d();
        }
        return fragment;
    }


}
