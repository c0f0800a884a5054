package com.dianping.permission;

import com.dianping.util.PermissionCheckHelper;

/**
 * One runtime permission request: its request code, the permissions, the texts that explain
 * them and the listener that gets the answer. Built with {@link #b()}.
 */
public class a {
    public final int requestCode;
    public final String[] permissions;
    public final String[] rationales;
    public final PermissionCheckHelper.PermissionCallbackListener listener;

    private a(Builder builder) {
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        rationales = builder.rationales;
        listener = builder.listener;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private int requestCode;
        private String[] permissions = new String[0];
        private String[] rationales = new String[0];
        private PermissionCheckHelper.PermissionCallbackListener listener;

        public Builder c(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder d(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder e(String... rationales) {
            this.rationales = rationales;
            return this;
        }

        public Builder b(PermissionCheckHelper.PermissionCallbackListener listener) {
            this.listener = listener;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
