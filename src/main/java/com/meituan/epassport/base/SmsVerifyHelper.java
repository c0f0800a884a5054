/*
 * Shows one instance of a DialogFragmentBase subclass, tagged with its simple class name, after
 * removing any earlier instance with that tag.
 */
package com.meituan.epassport.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.error.ErrorDisplayException;

public class SmsVerifyHelper {

    /**
     * @return whether show succeed
     */
    public static <U> boolean showVerifyFragment(FragmentManager fragmentManager, Class<? extends DialogFragmentBase> fragmentClass, @NonNull DialogFragmentBase.Callback2<U> callback2, Bundle bundle) throws ErrorDisplayException {
        // After state is saved a commit would throw IllegalStateException, so it returns false
        // instead.
        if (fragmentManager.isStateSaved()) {
            return false;
        }

        try {
            // Runs pending transactions first so a fragment just added under the same tag is found
            // and removed.
            fragmentManager.executePendingTransactions();
            DialogFragmentBase fragment = (DialogFragmentBase) fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // newInstance needs a public no-argument constructor; its failure, like any throwable
            // outside the show call, becomes an ErrorDisplayException, while a failing show only
            // returns false.
            fragment = fragmentClass.newInstance();
            fragment.setArguments(bundle);
            fragment.setCallback(callback2);
            try {
                fragment.show(fragmentManager, fragmentClass.getSimpleName());
            } catch (Exception e) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            throw new ErrorDisplayException("cannot show SMS verification fragment");
        }
    }

}
