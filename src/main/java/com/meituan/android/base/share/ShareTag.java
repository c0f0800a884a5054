/*
 * Serializable holder for one tag parsed from tag JSON; all fields start null until ShareTagParser
 * fills them.
 */
package com.meituan.android.base.share;

import com.sankuai.model.NoProguard;

import java.io.Serializable;

@NoProguard
public class ShareTag implements Serializable {
    public String longTitle;
    public String infoUrl;
    public String tag;
    public String logo;
    public String color;
    public String festival;
    public String shortTag;
}
