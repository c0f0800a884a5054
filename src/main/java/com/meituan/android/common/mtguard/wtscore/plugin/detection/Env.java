package com.meituan.android.common.mtguard.wtscore.plugin.detection;

/** The environment checks the native guard can run, by their code (which). */
public enum Env {
    ROOT(1), EMULATOR(2), MALWARE(3), DARK_SYSTEM(4), VIRTUAL_LOCATION(5), REMOTE_CALL(6), SIG_CHECK(7),
    SANDBOX(8), HOOK(9), DEBUG(10), PROXY(11), CAMERA_HACK(12), DYN(13),
    UI_CHECK(21), UI_COUNT(22), UI_GET_LISTENER(23), UI_PROXY(24);

    public final int which;

    Env(int which) {
        this.which = which;
    }
}
