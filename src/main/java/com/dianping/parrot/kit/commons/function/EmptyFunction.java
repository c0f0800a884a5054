/*
 * Placeholder entry with no name, icon, remote icon or listener. It reports itself as shown, takes
 * the largest possible order value and has type -1.
 */
package com.dianping.parrot.kit.commons.function;

import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;

public class EmptyFunction extends AFunction {
    public EmptyFunction() {
        super("");
    }

    @Override
    public int getDefIconId() {
        return 0;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getOrder() {
        return Integer.MAX_VALUE;
    }

    @Override
    public String getRemoteIcon() {
        return null;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public void loadResource() {
    }

    /**
     * Ignores the listener, so getListener keeps returning null.
     */
    @Override
    public void setListener(IFunctionSelectedListener iFunctionSelectedListener) {
    }
}
