/*
 * Receives a pulled message along with the end flag and whether it came from a pull or a poll, or
 * an error text.
 */
package com.dianping.parrot.parrotlib.callback;

public interface MessageCallback<MESSAGE>{
    void onReceive(MESSAGE msg,boolean isShowEnd,PullType pullType);
    void onReceiveError(String message);

    enum PullType {
        PULL,
        POLLING
    }

}
