/*
 * Object registered in VCRegistry under the key that getKey returns.
 */
package com.dianping.picassocontroller.vc;

import android.content.Context;

public interface ControllerHost {
    String getKey();

    Context getContext();

    Object getService(Class clazz);
}
