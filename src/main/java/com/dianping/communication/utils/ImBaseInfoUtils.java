/*
 * Builds a JSON object whose one "imBaseInfo" entry describes both chat parties from the view's
 * presenter: the shop's id, logo and name as "self", and the user's id, logo and name as "peer".
 */
package com.dianping.communication.utils;

import android.support.annotation.NonNull;

import com.dianping.parrot.kit.mvp.IView;

import org.json.JSONException;
import org.json.JSONObject;

public class ImBaseInfoUtils {

    /**
     * The view and its presenter must be non-null, because getPresenter() is called without a
     * check. A JSONException from any put is only printed, and the outer object is then returned
     * without "imBaseInfo".
     */
    @NonNull
    public static JSONObject buildImBaseInfo(IView iview) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject imBaseObject = new JSONObject();
            imBaseObject.put("selfId", iview.getPresenter().getShopId());
            imBaseObject.put("peerId", iview.getPresenter().getUserId());
            imBaseObject.put("selfAvatar", iview.getPresenter().getShopLogo());
            imBaseObject.put("peerAvatar", iview.getPresenter().getUserLogo());

            imBaseObject.put("selfName", iview.getPresenter().getShopName());
            imBaseObject.put("peerName", iview.getPresenter().getUserName());

            jsonObject.put("imBaseInfo", imBaseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
