/*
 * Abstract base for Application.ActivityLifecycleCallbacks; it implements none of the callback
 * methods itself.
 */
package com.sankuai.meituan.Lifecycle;

import android.app.Application;

public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
}
