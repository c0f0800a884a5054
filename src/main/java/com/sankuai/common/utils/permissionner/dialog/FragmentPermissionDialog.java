/*
 * Wraps a DialogFragment as a PermissionDialog and holds both the fragment and its FragmentManager
 * weakly, so an open dialog does not keep them alive. show removes any fragment already registered
 * under the same tag and then shows this one. dismiss closes the fragment even after state is
 * saved, and isReleased reports whether the fragment has been collected.
 */
package com.sankuai.common.utils.permissionner.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class FragmentPermissionDialog implements PermissionDialog {
    /**
     * Weak reference: once the fragment is collected, isReleased returns true and show and dismiss
     * do nothing.
     */
    private final WeakReference<DialogFragment> fragmentRef;
    private final WeakReference<FragmentManager> managerRef;
    private final String tag;

    public FragmentPermissionDialog(@NonNull DialogFragment dialogFragment, @NonNull FragmentManager fragmentManager, @NonNull String tag) {
        this.fragmentRef = new WeakReference<>(dialogFragment);
        this.managerRef = new WeakReference<>(fragmentManager);
        this.tag = tag;
    }

    @Override
    public void show() {
        DialogFragment dialogFragment = fragmentRef.get();
        FragmentManager manager = managerRef.get();
        if (dialogFragment != null && manager != null) {
            // Exceptions from the removal or from show are dropped, so a failing call just leaves
            // no dialog on screen.
            try {
                // Removing the fragment already under this tag keeps two dialogs from stacking
                // when show runs twice. commitAllowingStateLoss lets the removal go through after
                // state is saved.
                Fragment prev = manager.findFragmentByTag(tag);
                if (prev != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(prev);
                    transaction.commitAllowingStateLoss();
                }
                dialogFragment.show(manager, tag);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public boolean isReleased() {
        return fragmentRef.get() == null;
    }

    @Override
    public void dismiss() {
        DialogFragment f = fragmentRef.get();
        // A null fragment manager means the fragment is not attached, so there is nothing to
        // dismiss.
        if (f != null && f.getFragmentManager() != null) {
            try {
                f.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
    }
}
