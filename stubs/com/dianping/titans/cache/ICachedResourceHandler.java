// Stand-in for the web container's cached-resource hook (its core did not come with the sources):
// a handler that may answer a page's resource request from local files.
package com.dianping.titans.cache;

import android.content.Context;

public interface ICachedResourceHandler {
    void init(Context context);

    /** The local answer for url, or null to let the request go to the network. */
    MimeTypeInputStream match(Context context, String host, String url);
}
