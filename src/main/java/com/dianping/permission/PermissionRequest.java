package com.dianping.permission;

import com.dianping.util.PermissionCheckHelper;

/**
 * One runtime permission request: its request code, the permissions, the texts that explain
 * them and the listener that gets the answer. Built with {@link #builder()}.
 */
public class PermissionRequest {
    public final int requestCode;
    public final String[] permissions;
    public final String[] rationales;
    public final PermissionCheckHelper.PermissionCallbackListener listener;

    private PermissionRequest(Builder builder) {
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        rationales = builder.rationales;
        listener = builder.listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int requestCode;
        private String[] permissions = new String[0];
        private String[] rationales = new String[0];
        private PermissionCheckHelper.PermissionCallbackListener listener;

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder rationales(String... rationales) {
            this.rationales = rationales;
            return this;
        }

        public Builder listener(PermissionCheckHelper.PermissionCallbackListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
