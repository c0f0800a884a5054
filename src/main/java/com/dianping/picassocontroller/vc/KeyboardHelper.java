/*
 * Connects an activity's soft-keyboard changes to a Picasso page. bind creates a binding that
 * observes the activity and registers a listener with the shared keyboard center, and unbind
 * undoes both. The center is reset when binding starts and again at release.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.view.keyboard.PicassoKeyboardCenter;
import com.dianping.picasso.view.keyboard.PicassoSystemKeyBoardObserver;

public class KeyboardHelper {
    public static KeyboardBinding bind(Activity activity, PicassoPage controller) {
        return new KeyboardBinding(activity, controller);
    }

    /**
     * Null bindings are ignored, so unbind can be called for a page that never bound.
     */
    public static void unbind(KeyboardBinding binding) {
        if (binding != null) {
            binding.release();
        }
    }

    public static class KeyboardBinding {
        private PicassoSystemKeyBoardObserver.KeyboardObserver keyboardObserver;
        private PicassoKeyboardCenter.OnKeyBoardChangedListener listener;

        public KeyboardBinding(final Activity activity, final PicassoPage controller) {
            PicassoKeyboardCenter.resetKeyboardCenter();
            keyboardObserver = new PicassoSystemKeyBoardObserver.KeyboardObserver(activity);
            this.listener = new PicassoKeyboardCenter.OnKeyBoardChangedListener() {
                @Override
                public void onKeyboardChanged(int heightPX) {
                    if (controller != null) {
                        // Heights arrive in pixels and are converted to dip before being sent to
                        // the page's dispatchOnKeyboardStatusChanged as height. A null page
                        // ignores the event.
                        controller.callMethod("dispatchOnKeyboardStatusChanged", new JSONBuilder().put("height", PicassoUtils.px2dip(activity, heightPX)).toJSONObject());
                    }
                }
            };
            PicassoKeyboardCenter.addOnKeyBoardChangedListener(listener);
        }

        public void release() {
            keyboardObserver.close();
            PicassoKeyboardCenter.removeOnKeyBoardChangedListener(listener);
            PicassoKeyboardCenter.resetKeyboardCenter();
        }
    }
}
