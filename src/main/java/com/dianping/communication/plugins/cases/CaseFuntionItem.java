/*
 * Registers the Case function item; a tap logs a click event and opens a VCPicassoSelectorDialog.
 * The dialog's arguments carry this item's type 4, its name and its JS view-controller name. The
 * dialog is shown on the activity's support fragment manager with tag picasso_selector.
 * setListener replaces the built-in handler that getListener returns.
 */
package com.dianping.communication.plugins.cases;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.plugins.picasso.VCPicassoSelectorDialog;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.widget.view.EventTracker;

import java.lang.ref.WeakReference;

@ExtraFunctionItem(linkName = "Case")
public class CaseFuntionItem extends AFunction {

  public CaseFuntionItem() {
    super("案例");
  }

  private IFunctionSelectedListener caseFunction = new IFunctionSelectedListener() {
    @Override
    public void onFunctionSelected(IFunction function, WeakReference<Activity> reference) {

      Activity activity = reference.get();
      // If the activity has been collected, the tap ends before any event is logged or any dialog
      // is shown.
      if (activity == null) {
        return;
      }
      EventTracker.getInstance().sendEvent(activity,
          "function_anli_click",
          "function_anli_click",
          Integer.MAX_VALUE,
          "tap");
      VCPicassoSelectorDialog dialog = new VCPicassoSelectorDialog();
      Bundle bundle = new Bundle();
      bundle.putInt("type", getType());
      bundle.putString("title", getName());
      bundle.putString("jsVcName", getJsVCName());
      dialog.setArguments(bundle);
      // The cast requires the hosting activity to be a FragmentActivity.
      dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "picasso_selector");
    }
  };

  @Override
  public int getType() {

    return 4;
  }

  @Override
  public int getDefIconId() {

    return CommunicationIcons.caseIcon;
  }

  @Override
  public IFunctionSelectedListener getListener() {

    return caseFunction;
  }

  @Override
  public void setListener(IFunctionSelectedListener caseFunction) {

    this.caseFunction = caseFunction;
  }
}
