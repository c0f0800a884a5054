/*
 * Receives either the fetched text through onSuccess or a message through error.
 */
package com.dianping.jsfilecache.callback;

public interface FetchCallback {

    void error(String message);

    void onSuccess(String content);
}
