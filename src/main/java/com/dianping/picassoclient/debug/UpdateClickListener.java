/*
 * Handles the update button: it builds one request parameter from the screen's type and name, asks
 * the client to fetch from the CDN on an IO thread, and passes the result to success and failure
 * callbacks that report back on the UI thread.
 */
package com.dianping.picassoclient.debug;

import android.text.TextUtils;
import android.view.View;

import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.model.PicassoRequestParameter;

import java.util.Arrays;

import rx.schedulers.Schedulers;

class UpdateClickListener implements View.OnClickListener {
    /**
     * Kept so the success path can refresh this screen.
     */
    final DebugPicassoJSDetailActivity activity;
    final String type;
    final String name;

    UpdateClickListener(DebugPicassoJSDetailActivity activity, String type,
                               String name) {
        this.activity = activity;
        this.type = type;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        PicassoRequestParameter prp = new PicassoRequestParameter();
        // Only one of jsList or groupName is set. An unknown type sends an empty parameter.
        if (TextUtils.equals(type, "file")) {
            // A fixed-size list holding only the file name.
            prp.jsList = Arrays.asList(name);
        } else if (TextUtils.equals(type, "group")) {
            prp.groupName = name;
        }
        // subscribeOn moves the fetch onto the IO scheduler; no observeOn is set, so the callbacks
        // post to the view themselves.
        PicassoClient.getInstance()
                .fetchPicassoCdn(Arrays.asList(prp), false)
                .subscribeOn(Schedulers.io())
                .subscribe(new UpdateSuccessCallback(this, v),
                        new UpdateFailCallback(this, v));
    }
}
