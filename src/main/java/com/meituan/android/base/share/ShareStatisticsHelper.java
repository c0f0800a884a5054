package com.meituan.android.base.share;

import com.meituan.android.common.statistics.StatisticsFacade;

/**
 * The page that share events are reported from.
 */
public class ShareStatisticsHelper {

    public static String getPageName() {
        return StatisticsFacade.getCurrentPageId();
    }
}
