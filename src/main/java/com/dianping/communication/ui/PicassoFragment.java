/*
 * Loads a Picasso page named by the "url" argument, sized to the root layout, with page parameters
 * taken from JSON in the fragment arguments. loadPageFromUrl resolves the url to a script name and
 * shows a load error when none is found. Otherwise it renders the page using parseQueryParams. An
 * empty url does nothing at all.
 */
package com.dianping.communication.ui;

import android.graphics.Point;
import android.text.TextUtils;

import com.dianping.communication.utils.DensityUtils;
import com.dianping.parrot.kit.utils.PicassoJsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoFragment extends com.dianping.base.PicassoFragment {

    @Override
    public void loadPageFromUrl() {
        pageUrl = getParam("url");

        if (!TextUtils.isEmpty(pageUrl)) {
            String jsName = PicassoJsHelper.getJsFile(pageUrl);
            if (TextUtils.isEmpty(jsName)) {
                showLoadError();
            } else {
                // The root layout's measured pixel size is converted through DensityUtils; before
                // layout the measured size is zero.
                renderPage(new Point(DensityUtils.convertSize(getActivity(), rootLayout.getMeasuredWidth()),
                        DensityUtils.convertSize(getActivity(), rootLayout.getMeasuredHeight())), jsName, parseQueryParams());
            }
        }
    }

    @Override
    protected JSONObject parseQueryParams() {
        JSONObject params = new JSONObject();
        if (getArguments() != null) {
            final String imBaseInfo = getArguments().getString("imBaseInfo");
            final String messageid = getArguments().getString("messageid");

            // imBaseInfo takes precedence, and messageid is parsed only when imBaseInfo is empty;
            // invalid JSON leaves the empty object.
            try {
                if (!TextUtils.isEmpty(imBaseInfo)) {
                    params = new JSONObject(imBaseInfo);
                } else if (!TextUtils.isEmpty(messageid)) {
                    params = new JSONObject(messageid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return params;
    }
}
