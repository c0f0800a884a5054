/*
 * Single-method predicate over LocationResult; an implementation returns true to accept the
 * result.
 */
package com.meituan.android.common.locate.locationinfo;

import com.meituan.android.common.locate.LocationResult;

@Deprecated
public interface LocationFilter {
    boolean accept(LocationResult locationResult);
}
