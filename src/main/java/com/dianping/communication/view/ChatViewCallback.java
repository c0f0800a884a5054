/*
 * Callbacks a chat view receives: a status change with a disable message and type, record
 * deletion, shop details, an incoming message paired with an error object, and a transfer jump
 * URL.
 */
package com.dianping.communication.view;

import com.dianping.archive.DPObject;
import com.dianping.parrot.kit.commons.model.BaseMessage;

public interface ChatViewCallback {
    void onStatusChanged(String disableMsg,int type);
    void onRecordDeleted();
    void onShopInfoReceived(String shopUuid, String maxSession, String shopName, String logo, String mobileNo, String non);
    void onMessageReceived(DPObject errorObject, BaseMessage message);
    void onShowTransfer(String jumpUrl);
}
