/*
 * Renders a Double as decimal text with no digit grouping, dropping trailing zeros and keeping at
 * most eleven fraction digits.
 */
package com.dianping.communication.ui;

import java.text.DecimalFormat;

public class DecimalFormatter {

    public static String format(Double value) {
        DecimalFormat formatter = new DecimalFormat("###################.###########");
        return formatter.format(value);
    }
}
