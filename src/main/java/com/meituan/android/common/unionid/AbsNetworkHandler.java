package com.meituan.android.common.unionid;

import java.io.IOException;

/** Sends a report body to a server and gives back the answer's body. */
public abstract class AbsNetworkHandler {
    /** Posts {@code body} (JSON) to {@code url}; throws when the server does not answer 2xx. */
    public abstract String post(String url, String body) throws IOException;
}
