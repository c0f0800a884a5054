/*
 * Keeps one shared presenter whose only working method asks a DataRepository for shop message
 * data. The result goes to the unread-message callback that BellKit supplied when the instance was
 * first created. The six identity getters all return null, and onDestroy does nothing.
 */
package com.dianping.parrot.kit.mvp;

import com.dianping.models.ImShopMessage;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.parrotlib.DataRepository;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.interfaces.ParrotService;

public class MessageStatusPresenter implements IMessageStatusPresenter {
    DataCallback<ImShopMessage> callBack;
    ParrotService dataRepository = new DataRepository();
    static volatile MessageStatusPresenter instance;

    private MessageStatusPresenter(DataCallback<ImShopMessage> dataChangeCallBack) {
        this.callBack = dataChangeCallBack;
    }

    /**
     * Uses double-checked locking on the volatile field. The callback is captured once, so a later
     * change to BellKit's callback is not seen.
     */
    public static MessageStatusPresenter getInstance() {
        if (instance == null) {
            synchronized (MessageStatusPresenter.class) {
                if (instance == null) {
                    instance = new MessageStatusPresenter(BellKit.getInstance().unReadMessageCallBack());
                }
            }
        }
        return instance;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUserLogo() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getShopId() {
        return null;
    }

    @Override
    public String getShopLogo() {
        return null;
    }

    @Override
    public String getShopName() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getUnReadMessageNum() {
        // The result reaches the stored callback, not the caller.
        dataRepository.getShopMessage(callBack);
    }
}
