// Stand-in for the WeChat open SDK's share request (the SDK is not to be had here).
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String title;
        public String description;
        public String webpageUrl;
        public int scene;
    }
}
