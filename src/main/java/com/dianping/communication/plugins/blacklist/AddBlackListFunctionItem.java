/*
 * Registers a chat function item under link name AddBlackList; tapping it opens a
 * ChatEntryDialogFragment, tagged black, over the current activity. The framework gets the tap
 * handler from getListener, which returns the built-in listener unless setListener has replaced
 * it. getType returns 36, and the same number is part of the preference key that isShowPop reads.
 */
package com.dianping.communication.plugins.blacklist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ui.fragment.ChatEntryDialogFragment;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;

import java.lang.ref.WeakReference;

@ExtraFunctionItem(linkName = "AddBlackList")
public class AddBlackListFunctionItem extends AFunction {

  private IFunctionSelectedListener listener = new IFunctionSelectedListener() {
    @Override
    public void onFunctionSelected(IFunction iFunction, WeakReference<Activity> reference) {
      // Returns early when the weak reference is null or cleared, so a tap after the activity has
      // been collected does nothing.
      if (reference == null || reference.get() == null) {
        return;
      }
      Activity activity = reference.get();
      FragmentActivity activity1 = (FragmentActivity) activity;
      ChatEntryDialogFragment dialogFragment = new ChatEntryDialogFragment();
      dialogFragment.show(activity1.getSupportFragmentManager().beginTransaction(), "black");
    }
  };

  public AddBlackListFunctionItem() {
    super("加入黑名单");
  }

  @Override
  public int getDefIconId() {
    return CommunicationIcons.addBlackListIcon;
  }

  @Override
  public IFunctionSelectedListener getListener() {
    return listener;
  }

  @Override
  public int getType() {
    return 36;
  }

  @Override
  public void setListener(IFunctionSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean isShowPop() {
    String deviceIdentify = BellKit.getInstance().getAccountDeviceIdentify();
    SharedPreferences sharedPreferences = BellKit.context.getSharedPreferences("Parrot", Context.MODE_PRIVATE);
    // A missing key counts as true, so the pop shows until something stores false. For device
    // identify d1 the key is isShowPop_36_d1, so the 36 must stay in step with getType.
    return sharedPreferences.getBoolean("isShowPop_36_" + deviceIdentify, true);
  }
}
