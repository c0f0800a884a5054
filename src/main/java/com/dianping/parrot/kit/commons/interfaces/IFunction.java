package com.dianping.parrot.kit.commons.interfaces;

import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;

/**
 * An entry of the chat input's function panel (image, camera, card...).
 */
public interface IFunction {
    IFunction generate();

    String getName();

    void setName(String name);

    int getOrder();

    void setOrder(int order);

    String getRemoteIcon();

    void setRemoterIcon(String remoterIcon);

    String getShopId();

    String getUserId();

    void setInfo(String shopId, String userId);

    boolean isAlwaysShow();

    boolean isShow();

    void setShow(boolean show);

    boolean isShowNew();

    boolean isShowPop();

    void loadResource();

    void setJsVcName(String jsVcName);

    int getType();

    void setType(int type);

    int getDefIconId();

    IFunctionSelectedListener getListener();

    void setListener(IFunctionSelectedListener listener);
}
