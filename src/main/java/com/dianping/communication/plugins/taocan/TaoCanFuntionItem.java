/*
 * Registers a chat function item under the link name TaoCan. When the user selects it, the default
 * listener logs a click event and opens a selector dialog set up with this item's type, name and
 * JS view-controller name. setListener replaces that listener, and getListener then returns the
 * replacement, so the dialog opens only while the default is in place.
 */
package com.dianping.communication.plugins.taocan;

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

/**
 * 套餐
 */
@ExtraFunctionItem(linkName = "TaoCan")
public class TaoCanFuntionItem extends AFunction {
    public TaoCanFuntionItem() {
        super("");
    }

    /**
     * Default selection handler. The activity is held through a WeakReference, so the handler
     * returns early and does nothing if the activity has already been collected.
     */
    private IFunctionSelectedListener taocanFunction = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction function, WeakReference<Activity> activity) {
            Activity act = activity.get();
            if(act== null){
                return;
            }
            EventTracker.getInstance().trackEvent(act, "function_taocan_click", "function_taocan_click", Integer.MAX_VALUE, "");
            VCPicassoSelectorDialog dialog = new VCPicassoSelectorDialog();
            // The dialog reads its setup from these three arguments, so each one is filled from
            // this item's own getters.
            Bundle bundle = new Bundle();
            bundle.putInt("type", getType());
            bundle.putString("title", getName());
            bundle.putString("jsVcName", getJsVCName());
            dialog.setArguments(bundle);
            // The cast requires the host activity to be a FragmentActivity; any other Activity
            // type throws ClassCastException here.
            dialog.show(((FragmentActivity) act).getSupportFragmentManager(), "picasso_selector");
        }
    };

    @Override
    public int getDefIconId() {
        return CommunicationIcons.defIconId;
    }

    /**
     * A listener set here fully replaces the default one, including its event tracking and dialog.
     */
    @Override
    public void setListener(IFunctionSelectedListener listener) {
        taocanFunction = listener;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return taocanFunction;
    }

    /**
     * Type 3 matches viewType "3" on the in-chat package view holder and the translator index 3
     * that TaoCanIMMessage looks up.
     */
    @Override
    public int getType() {
        return 3;
    }
}
