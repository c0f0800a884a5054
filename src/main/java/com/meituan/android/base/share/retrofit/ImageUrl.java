/*
 * Holds the url field read from the share image response's data.
 */
package com.meituan.android.base.share.retrofit;

import com.sankuai.meituan.model.NoProguard;

@NoProguard
public class ImageUrl {
    public String url;
}
