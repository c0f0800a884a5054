package com.sankuai.meituan.multiprocess.process;

/**
 * The first argument is a process suffix such as ":miniapp1", not a full process name.
 */
public interface ProcessLifeCycleListener {

    void onInit(String str);

    void onBind(String str, String str2, String str3);

    void onHide(String str, String str2, String str3);

    void onKill(String str);

    void onCreate(String str);

    void onReuse(String str);

    void onShow(String str, String str2, String str3);

}
