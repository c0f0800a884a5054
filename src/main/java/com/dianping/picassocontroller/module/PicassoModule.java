package com.dianping.picassocontroller.module;

import com.dianping.picassocontroller.vc.ControllerHost;

/**
 * A bridge module that a page's script calls; the page that made it is its host.
 */
public abstract class PicassoModule {
    public ControllerHost host;

    public void init() {
    }

    public void destroy() {
    }
}
