package com.meituan.epassport.base;

import android.support.v4.app.DialogFragment;

/**
 * Base of the sign-in screens shown as a dialog over another screen.
 */
public class BaseDialogFragment extends DialogFragment {
}
