package com.dianping.picasso.preload.model;

import android.support.annotation.Keep;

/**
 * 独立运行的预加载脚本，接口返回对应的json信息
 */
@Keep
public class JsMode {

    //预加载脚本名字
    public String fileName;

    //预加载脚本的最新版本
    public String version;

    //预加载脚本的md5
    public String md5;
}
