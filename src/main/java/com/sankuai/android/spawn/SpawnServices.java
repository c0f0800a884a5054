/*
 * Static access points for a location-loader factory and an error reporter.
 */
package com.sankuai.android.spawn;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.sankuai.android.spawn.utils.ErrorReporter;

public class SpawnServices
{

    public static LocationLoaderFactory getLocator()
    {
        // Returns null, so every caller must handle a missing factory.
        return null;
    }

    public static ErrorReporter getErrorReporter()
    {
        // Returns null; ProgressFragment checks for null before reporting.
        return null;
    }

}
