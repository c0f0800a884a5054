/*
 * A strategy fixed to the newest mode that reuses LocateStrategy's freshness rules and reports its
 * name as "Newest".
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocateType;

@Deprecated
public class NewestStrategy extends LocateStrategy {

    public NewestStrategy() {
        super(LocateType.Mode.newest);
    }

    @Override
    public String getName() {
        return "Newest";
    }

    /**
     * Has no state to clear, so this does nothing.
     */
    public void reset() {
    }
}
