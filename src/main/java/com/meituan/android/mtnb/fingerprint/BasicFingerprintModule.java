/*
 * Defines the fingerprint JS module. Its init step maps the command name getFingerprint to
 * GetFingerprintCommand, and its overrides report name fingerprint, business basic and version
 * 0.0.1.
 */
package com.meituan.android.mtnb.fingerprint;

import com.meituan.android.mtnb.JsAbstractModule;

public class BasicFingerprintModule extends JsAbstractModule {

    public BasicFingerprintModule() throws Exception {
    }

    @Override
    protected void onInit() throws Exception {
        addCommand("getFingerprint", GetFingerprintCommand.class);
    }

    @Override
    protected String getCurrentName() {
        return "fingerprint";
    }

    @Override
    protected String getBusinessName() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }
}
