/*
 * A Picasso page that also carries the CnbHost it was built with and hands it back to callers.
 * inflateView places a fixed layout into the parent and binds the PicassoView found inside it,
 * with resizing turned off, as the page's view.
 */
package com.dianping.base;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.bridge.jshost.CnbHost;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso_cnb_jla.PicassoLayouts;
import com.dianping.picasso_cnb_jla.PicassoIds;
import com.dianping.picassocontroller.vc.PicassoPage;

import org.json.JSONObject;

public class PicassoController extends PicassoPage {
    CnbHost jsHost;

    /**
     * Package-private, so only code in this package, such as PicassoFragment, creates controllers.
     */
    PicassoController(Context context, String picassoJS, Point point, JSONObject jsonObject, CnbHost jsHost) {
        super(context, picassoJS, point, jsonObject);
        this.jsHost = jsHost;
    }

    public CnbHost getJsHost(){
        return jsHost;
    }

    @Override
    public View inflateView(ViewGroup viewGroup) {
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // the lookup below searches the whole parent.
        View view = LayoutInflater.from(getContext()).inflate(PicassoLayouts.listViewId,viewGroup);
        PicassoView picassoView = (PicassoView)view.findViewById(PicassoIds.scrollViewId);
        picassoView.setAllowResize(false);
        setPicassoView(picassoView);
        return view;
    }
}
