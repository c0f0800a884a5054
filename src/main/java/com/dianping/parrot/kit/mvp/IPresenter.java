package com.dianping.parrot.kit.mvp;

/**
 * The parties of a chat screen, and its end.
 */
public interface IPresenter {
    String getShopId();

    String getShopLogo();

    String getShopName();

    String getUserId();

    String getUserLogo();

    String getUserName();

    void onDestroy();
}
