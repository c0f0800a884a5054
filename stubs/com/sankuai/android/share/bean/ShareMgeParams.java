// Stand-in for the share SDK's analytics parameters (not among the sources): the event logged
// when a share succeeds and the one logged when it fails.
package com.sankuai.android.share.bean;

import java.io.Serializable;

public class ShareMgeParams implements Serializable {

    public static class Params implements Serializable {
        public String category;
        public String action;
        public String label;
        public String value;

        public Params(String category, String action, String label, String value) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }
    }

    private final Params successParams;
    private final Params failParams;

    public ShareMgeParams(Params successParams, Params failParams) {
        this.successParams = successParams;
        this.failParams = failParams;
    }

    public Params getSuccessParams() {
        return successParams;
    }

    public Params getFailParams() {
        return failParams;
    }
}
