// Stand-in for the image SDK's log hook: ImageLogger sends info and error lines here when set.
package com.dianping.imagemanager.base;

public interface LogDelegate {
    void e(Class clazz, String tag, String message);

    void i(Class clazz, String tag, String message);
}
