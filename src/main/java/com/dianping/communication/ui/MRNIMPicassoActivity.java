/*
 * Opens a Picasso page through IntentPicassoFragment and hands it every query parameter of the
 * launch URI as a string argument.
 */
package com.dianping.communication.ui;

import android.net.Uri;
import android.os.Bundle;

import com.dianping.base.PicassoFragment;

import java.util.Set;

public class MRNIMPicassoActivity extends PicassoActivity {
    @Override
    public PicassoFragment createPicassoFragment() {
        return new IntentPicassoFragment();
    }

    @Override
    protected Bundle buildFragmentArguments() {
        Bundle bundle = new Bundle();
        try {
            Uri uri = getIntent().getData();
            // Only hierarchical URIs have readable query parameters, e.g. ?a=1&b=x gives arguments
            // a=1 and b=x; for a repeated name, getQueryParameter returns the first value.
            if (uri != null && uri.isHierarchical()) {
                Set<String> queryParameterSet = uri.getQueryParameterNames();
                for (String name : queryParameterSet) {
                    String value = uri.getQueryParameter(name);
                    bundle.putString(name, value);
                }
            }
        } catch (Exception e) {
            // On a parsing error the bundle keeps whatever was copied so far.
            e.printStackTrace();
        }
        return bundle;
    }
}
