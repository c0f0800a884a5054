/*
 * Liveness checks for activities, contexts and fragments that treat anything unknown as alive.
 */
package com.sankuai.titans.widget.media.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class ActivityUtils {

    /**
     * 判断Activity是否Destroy
     *
     * @return true:未销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        // Null counts as alive, so callers go ahead when no activity is known.
        if (activity == null) {
            return true;
        }
        // Alive means neither destroyed nor finishing.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * 如果传入的Context是Activity，你可以调用此方法来判断它是否已销毁
     *
     * @return true：未销毁，false表示已销毁
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return isActivityAlive((Activity) context);
        }
        // Non-Activity contexts, such as the application context, always count as alive.
        return true;
    }

    /**
     * 判断宿主Activity是否Destroy
     *
     * @return true:未销毁
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        // A fragment not attached to an activity yields null here and so counts as alive.
        return isActivityAlive(fragment.getActivity());
    }

}
