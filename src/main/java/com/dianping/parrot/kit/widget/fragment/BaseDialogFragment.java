/*
 * Serves as the base for dialogs that slide up from the bottom; subclasses supply the content view
 * and the window height. onStart makes the window full-width, pins it to the bottom at that height
 * and lets a touch outside cancel it. It then tells the host activity, through
 * IExtensionDialogFragment, that a panel of that height opened, and onDismiss reports the same
 * height as closed. Both callbacks fire only when the activity implements the interface.
 */
package com.dianping.parrot.kit.widget.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dianping.parrot.kit.KitResourceIds;

public abstract class BaseDialogFragment extends DialogFragment {


    /**
     * Called from onCreateView. The returned view becomes the dialog's content, so subclasses
     * build and return their root view here.
     */
    public abstract View createLayout(LayoutInflater inflater, @Nullable final ViewGroup container);

    /**
     * 底部弹出高度 ，window高度设置为此高度
     */
    public abstract int getLayoutHeight();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, KitResourceIds.firstResId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return createLayout(inflater, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() != null && getActivity() instanceof IExtensionDialogFragment) {
            ((IExtensionDialogFragment) getActivity()).extensionDialogFragmentClose(getLayoutHeight());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window already exist by onStart, so the layout attributes are applied
        // here rather than in onCreateView.
        Window dialogWindow = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height from the subclass sets the window size directly and is also the value
            // passed to the open and close callbacks.
            lp.height = getLayoutHeight();

            dialogWindow.setAttributes(lp);
            // The open callback runs only when the window is non-null, while the close callback in
            // onDismiss has no such condition.
            if (getActivity() != null && getActivity() instanceof IExtensionDialogFragment) {
                ((IExtensionDialogFragment) getActivity()).extensionDialogFragmentOpen(getLayoutHeight());
            }
        }
    }


    /**
     * 打开关闭接口 回调
     */
    public interface IExtensionDialogFragment {
        public void extensionDialogFragmentOpen(int Height);

        public void extensionDialogFragmentClose(int Height);
    }
}
