/*
 * Plain data holder with three public fields and no logic; @Keep keeps it through code shrinking.
 */
package com.sankuai.meituan.ipredownload;

import android.support.annotation.Keep;

import com.meituan.android.turbo.annotations.JsonType;

import java.util.List;

@Keep
@JsonType
public class ResEntity {
    public String channel;
    public List<String> bundleNameList;
    public boolean isDDD;
}
