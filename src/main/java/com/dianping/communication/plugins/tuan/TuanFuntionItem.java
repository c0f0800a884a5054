/*
 * Adds a chat function entry labelled 团购, with the tuan icon and type 6, whose default selection
 * listener opens a selector dialog. On selection, the listener records a click event. It then
 * packs this item's type, name and JS view-controller name into the dialog's arguments and shows
 * the dialog on the host activity's support fragment manager. The listener is kept in a
 * replaceable field, so setListener swaps out this whole behaviour.
 */
package com.dianping.communication.plugins.tuan;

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

@ExtraFunctionItem(linkName = "Tuan")
public class TuanFuntionItem extends AFunction {
    private IFunctionSelectedListener tuanFunction = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction function, WeakReference<Activity> activity) {
            // The activity arrives as a weak reference; if it has already been collected, the
            // selection is dropped without tracking or showing anything.
            Activity thisActivity = activity.get();
            if (thisActivity == null) return;
            EventTracker.getInstance().track(thisActivity, "function_tuangou_click", "function_tuangou_click", Integer.MAX_VALUE, "tap");
            VCPicassoSelectorDialog selectorDialog = new VCPicassoSelectorDialog();
            // The dialog gets its configuration only through this Bundle, under the keys "type",
            // "title" and "jsVcName".
            Bundle bundle = new Bundle();
            bundle.putInt("type", getType());
            bundle.putString("title", getName());
            bundle.putString("jsVcName", getJsVCName());
            selectorDialog.setArguments(bundle);
            // The cast requires the host to be a FragmentActivity; any other Activity throws
            // ClassCastException here.
            selectorDialog.show(((FragmentActivity) thisActivity).getSupportFragmentManager(), "picasso_selector");
        }
    };
    public TuanFuntionItem() {
        super("团购");
    }


    @Override
    public int getType() {
        // The same value 6 is used as the view type of the tuan chat view holder and as the
        // translator key of the tuan message.
        return 6;
    }

    @Override
    public int getDefIconId() {
        return CommunicationIcons.tuanIcon;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return tuanFunction;
    }

    @Override
    public void setListener(IFunctionSelectedListener iFuntionSelectedListener) {
        // Replaces the default dialog-opening listener; getListener then returns whatever was set
        // here, including null.
        this.tuanFunction = iFuntionSelectedListener;
    }
}
