package com.dianping.parrot.kit.mvp;

public interface IMessageStatusPresenter extends IPresenter {
    void getUnReadMessageNum();
}
