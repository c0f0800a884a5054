package com.dianping.parrot.parrotlib.callback;

import com.dianping.models.ImSendGroupDo;

/**
 * Receives the groups of cards a shop may send in a chat.
 */
public interface CardCallback {
    void onSuccess(ImSendGroupDo[] groups);

    void onFailure();
}
