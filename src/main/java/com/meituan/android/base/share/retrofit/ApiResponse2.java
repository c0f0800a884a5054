/*
 * Generic wrapper whose data field Gson fills from the response's data member.
 */
package com.meituan.android.base.share.retrofit;

import com.sankuai.model.NoProguard;

@NoProguard
public class ApiResponse2<T> {

    public T data;
}
