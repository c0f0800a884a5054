package com.dianping.widget.view;

import java.util.Map;

/**
 * The statistics params of a GA-tracked view or page.
 */
public class GAUserInfo extends StatisticsParams {

    /** As fillMap: this info's fields into {@code map}, those that {@code overrides} sets winning. */
    public void updateGAUserInfo(Map<String, String> map, GAUserInfo overrides) {
        fillMap(map, overrides);
    }

    @Override
    public GAUserInfo clone() {
        return (GAUserInfo) super.clone();
    }
}
