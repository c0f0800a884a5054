// Stand-in for the WeChat open SDK's API (the SDK is not to be had here).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean isWXAppInstalled();

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
