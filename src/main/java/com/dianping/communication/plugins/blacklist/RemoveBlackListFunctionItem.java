/*
 * Registers a chat function item under link name RemoveBlackList; tapping it removes the peer from
 * the blacklist through a new BlacklistPresenter built on the current activity. Nothing happens
 * unless the activity implements InputViewCallback. If the activity is also an IView with a
 * non-null presenter, that presenter's shop and user ids are copied over first. getType returns
 * 37, and setListener replaces the built-in handler.
 */
package com.dianping.communication.plugins.blacklist;

import android.app.Activity;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.presenter.BlacklistPresenter;
import com.dianping.communication.view.InputViewCallback;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.mvp.IPresenter;
import com.dianping.parrot.kit.mvp.IView;

import java.lang.ref.WeakReference;

@ExtraFunctionItem(linkName = "RemoveBlackList")
public class RemoveBlackListFunctionItem extends AFunction {

  private IFunctionSelectedListener listener = new IFunctionSelectedListener() {
    @Override
    public void onFunctionSelected(IFunction iFunction, WeakReference<Activity> reference) {
      if (reference == null || reference.get() == null) {
        return;
      }
      Activity activity = reference.get();
      if (activity instanceof InputViewCallback) {
        BlacklistPresenter blackListPresent = new BlacklistPresenter(((InputViewCallback) activity));

        // When there is no IView presenter, the ids are never set, but removeFromBlacklist still
        // runs.
        if (activity instanceof IView) {
          IView iView = (IView) activity;
          IPresenter iPresenter = iView.getPresenter();
          if (iPresenter != null) {
            blackListPresent.setShopId(iPresenter.getShopId());
            blackListPresent.setUserId(iPresenter.getUserId());
          }
        }

        blackListPresent.removeFromBlacklist();
      }
    }
  };

  public RemoveBlackListFunctionItem() {
    super("移除黑名单");
  }

  @Override
  public int getDefIconId() {
    return CommunicationIcons.removeBlackListIcon;
  }

  @Override
  public IFunctionSelectedListener getListener() {
    return listener;
  }

  @Override
  public int getType() {
    return 37;
  }

  @Override
  public void setListener(IFunctionSelectedListener listener) {
    this.listener = listener;
  }
}
