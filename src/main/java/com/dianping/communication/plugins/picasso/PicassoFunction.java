/*
 * A function panel entry named "Picasso" that, when selected, opens a VCPicassoSelectorDialog
 * carrying its type, name and JS VC name. generate returns a fresh PicassoFunction through clone.
 * getType returns the inherited type field rather than a constant, isAlwaysShow is true, and the
 * default icon id is 0.
 */
package com.dianping.communication.plugins.picasso;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;

import java.lang.ref.WeakReference;

@ExtraFunctionItem(linkName = "Picasso")
public class PicassoFunction extends AFunction implements Cloneable {

    private IFunctionSelectedListener iFunctionSelectedListener = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction function, WeakReference<Activity> ref) {
            // A collected activity makes selection a no-op.
            Activity activity = ref.get();
            if (activity == null) {
                return;
            }
            VCPicassoSelectorDialog vcPicassoSelectorDialog = new VCPicassoSelectorDialog();
            Bundle bundle = new Bundle();
            // The dialog gets this instance's type, name and JS VC name as arguments under the
            // keys "type", "title" and "jsVcName".
            bundle.putInt("type", getType());
            bundle.putString("title", getName());
            bundle.putString("jsVcName", getJsVCName());
            vcPicassoSelectorDialog.setArguments(bundle);
            // The cast requires a FragmentActivity. show with a FragmentManager builds and commits
            // its own transaction under the tag "picasso_selector".
            vcPicassoSelectorDialog.show(((FragmentActivity)
                            activity).getSupportFragmentManager
                            (),
                    "picasso_selector");
        }
    };

    public PicassoFunction() {
        super("Picasso");
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns a newly constructed instance instead of a field copy, so state set on this
        // object, such as a listener passed to setListener, is not carried over.
        return new PicassoFunction();
    }

    @Override
    public IFunction generate() {
        try {
            // Both the clone path and the catch path yield a new default PicassoFunction.
            return (IFunction) clone();
        } catch (CloneNotSupportedException e) {
            return new PicassoFunction();
        }
    }

    @Override
    public int getDefIconId() {
        return 0;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return iFunctionSelectedListener;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isAlwaysShow() {
        return true;
    }

    @Override
    public void setListener(IFunctionSelectedListener listener) {
        iFunctionSelectedListener = listener;
    }
}
