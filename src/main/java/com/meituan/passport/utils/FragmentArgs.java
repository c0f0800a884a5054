package com.meituan.passport.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FragmentArgs {
    private Fragment fragment;

    protected abstract ArgsBuilder createArgsBundle(ArgsBuilder builder);

    public FragmentArgs(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The builder starts from the existing arguments and the subclass adds its values. The result
     * is merged into the existing arguments, or set as the arguments when there are none. Call at
     * most once, because the fragment reference is cleared.
     */
    public void populateArguments() {
        Bundle arguments = this.fragment.getArguments();
        ArgsBuilder builder = new ArgsBuilder();
        if (arguments != null) {
            builder.readFrom(arguments);
        }
        Bundle bundle = createArgsBundle(builder).build();
        if (arguments != null) {
            arguments.putAll(bundle);
        } else {
            this.fragment.setArguments(bundle);
        }
        this.fragment = null;
    }
}
