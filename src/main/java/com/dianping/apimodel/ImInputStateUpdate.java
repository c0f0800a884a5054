/*
 * Builds a GET request that reports an input state from one uid to another and decodes the reply
 * as a common IM response. It appends inputstate, touid and fromuid in that order, each only when
 * non-null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImCommonResponseDO;

public final class ImInputStateUpdate {
    public String fromUid;
    public Integer inputState;
    public CacheType priority = CacheType.NORMAL;
    private final String url = "https://mapi.app-host.example/dzim/message/merchant/inputstate/update.bin";
    public String toUid;

    public MApiRequest<ImCommonResponseDO> createInputStateUpdateRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.inputState != null) {
            // Sent as decimal text, e.g. inputState 1 gives inputstate=1; a null state leaves the
            // key out entirely.
            buildUpon.appendQueryParameter("inputstate", this.inputState.toString());
        }
        if (this.toUid != null) {
            buildUpon.appendQueryParameter("touid", this.toUid);
        }
        if (this.fromUid != null) {
            buildUpon.appendQueryParameter("fromuid", this.fromUid);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImCommonResponseDO.DECODER);
    }
}
