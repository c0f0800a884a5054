/*
 * Adds a "医师" entry to the chat function panel. When it is selected, its default listener logs a
 * tap event and opens a SendUnitDialogFragment titled with the item's name. setListener can
 * replace that listener, and getListener returns whichever one is current. getType returns 7,
 * matching the view type that the physician view holder registers under.
 */
package com.dianping.communication.plugins.physician;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.plugins.SendUnitDialogFragment;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.widget.view.EventTracker;

import java.lang.ref.WeakReference;

@ExtraFunctionItem(linkName = "Physician")
public class PhysicianFunctionItem extends AFunction {
    private IFunctionSelectedListener caseFunction = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction function, WeakReference<Activity> ref) {
            // The activity is held only weakly and may already be gone, in which case selecting
            // the item does nothing.
            Activity activity = ref.get();
            if (activity == null) {
                return;
            }
            EventTracker.getInstance().track(activity, "function_anli_click", "function_anli_click", Integer.MAX_VALUE, "tap");
            SendUnitDialogFragment selectorDialog = new SendUnitDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", getName());
            selectorDialog.setArguments(bundle);
            // The cast requires the host to be a FragmentActivity. Passing a fresh transaction to
            // show lets the dialog add itself under the tag "physician" and commit.
            selectorDialog.show(((FragmentActivity)
                    activity).getSupportFragmentManager
                    ().beginTransaction(),
                    "physician");
        }
    };

    public PhysicianFunctionItem() {
        super("医师");
    }

    @Override
    public int getDefIconId() {
        return CommunicationIcons.physicianIcon;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return caseFunction;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void setListener(IFunctionSelectedListener listener) {
        caseFunction = listener;
    }
}
