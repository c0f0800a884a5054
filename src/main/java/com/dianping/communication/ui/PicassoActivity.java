/*
 * Hosts one Picasso fragment, tagged "picasso_fragment", in a container view. onCreate takes the
 * fragment already registered under that tag or creates one through createPicassoFragment. It
 * fills the fragment's arguments from the launching intent's extras and from the query of its
 * "url" parameter, then replaces the container's contents with it. The currentFragment field then
 * receives forwarded activity results and the back-press refresh, while home navigation through
 * startActivityForResult is filtered before it reaches the framework.
 */
package com.dianping.communication.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.diting.DitingPageTracker;

public class PicassoActivity extends FragmentActivity {

    private Fragment currentFragment = null;

    /**
     * Factory hook that findOrCreateFragment calls when no tagged fragment exists; overriding it
     * changes which fragment the activity hosts.
     */
    public com.dianping.base.PicassoFragment createPicassoFragment() {
        return new com.dianping.base.PicassoFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // currentFragment is assigned in onCreate, so results arriving after it are also handed
        // straight to the hosted fragment.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so pressing back does not by itself finish the activity;
        // only refreshHost runs, and only when the fragment is a base PicassoFragment.
        if (currentFragment != null && currentFragment instanceof com.dianping.base.PicassoFragment) {
            ((com.dianping.base.PicassoFragment) currentFragment).refreshHost();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DitingPageTracker.setPageTracking(this, false);
        this.setContentView(ChatViewTypes.picasso_activity);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = findOrCreateFragment();
        // Arguments are rebuilt from the current intent each time onCreate runs.
        currentFragment.setArguments(buildFragmentArguments());
        // The fragment is registered under the same tag that findOrCreateFragment looks up, so a
        // later lookup returns this instance.
        transaction.replace(ResIdHolderD.fragment_container,currentFragment,"picasso_fragment");
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Navigation to dpmer://home is ignored unless the caller passes source 1.
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                String authority = uri.getAuthority();
                if (authority.equals("home") && uri.getScheme()
                        .equals("dpmer")) {
                    int source = 0;
                    if (intent.getExtras() != null) {
                        source = intent.getExtras().getInt("source");
                    }
                    if (source != 1) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while inspecting the URI is only logged, and the intent is still
            // started below.
            e.printStackTrace();
        }
        super.startActivityForResult(intent, requestCode);
    }

    // Copies the intent extras and the query parameters of the "url" parameter into the fragment arguments.
    protected Bundle buildFragmentArguments() {
        Bundle fragmentArguments = new Bundle();

        Bundle extraArguments = getIntent().getExtras();
        if (extraArguments != null) {
            // Extras go in first, so a key from the url query overwrites an extra of the same
            // name.
            fragmentArguments.putAll(extraArguments);
        }

        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    fragmentArguments.putString("url", url);
                    // When the url has no "?", indexOf gives -1 and the whole url is treated as
                    // the query.
                    String combinedParams = url.substring(url.indexOf("?") + 1);
                    String[] params = combinedParams.split("&");
                    for (String combinedParam : params) {
                        // For "page?a=1&b=x=y&c", the arguments gain a=1 and b=x; "c" has no value
                        // and is skipped, and anything after a second "=" is lost.
                        String[] param = combinedParam.split("=");
                        if (param.length > 1) {
                            fragmentArguments.putString(param[0], param[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fragmentArguments;
    }


    public Fragment findOrCreateFragment() {
        // Reusing the tagged fragment keeps the instance the fragment manager already holds
        // instead of creating a second one.
        currentFragment = getSupportFragmentManager().findFragmentByTag("picasso_fragment");
        if (currentFragment == null) {
            currentFragment = createPicassoFragment();
        }
        return currentFragment;
    }

}
