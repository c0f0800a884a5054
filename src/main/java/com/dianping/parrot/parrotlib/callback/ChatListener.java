package com.dianping.parrot.parrotlib.callback;

import com.dianping.models.ImMessageData;

/**
 * Hears the pushed chat events that MessageDispatcher hands on.
 */
public interface ChatListener {
    void onReceive(ImMessageData data);

    void onRead(String messageIds);

    void onRefresh(ImMessageData data);

    void onStateSync(String data);
}
