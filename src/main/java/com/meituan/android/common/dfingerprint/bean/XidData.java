package com.meituan.android.common.dfingerprint.bean;

import com.google.gson.o;
import com.google.gson.q;
import com.meituan.android.common.dfingerprint.utils.CommonUtils;

/**
 * Xid数据Bean
 */
public class XidData {
    // XID 生成接口请求数据
    public String dfpData = "";
    // XID 生成接口native请求数据
    public String nativeData = "";
    //oaid
    public String oaid = "";
    public String userid = "";
    public String trueResolution = "";

    @Override
    public String toString() {
        q parser = new q();
        // Both JSON strings are parsed and merged by CommonUtils.jion first; the three extra keys
        // are then added to the merged object.
        o obj = CommonUtils.jion(parser.a(dfpData).l(), parser.a(nativeData).l());
        obj.a("m242", oaid);
        obj.a("m304", userid);
        obj.a("m305", trueResolution);
        return obj.toString();
    }
}
