/*
 * Callbacks for process lifecycle events. fromProcess is a process suffix such as ":miniapp1", and
 * events tied to a mini app also carry the biz and the mini app id.
 */
package com.sankuai.meituan.multiprocess.process;

public interface ProcessLifeCycleListener {

    void onInit(String fromProcess);

    void onBind(String fromProcess, String biz, String miniAppId);

    void onHide(String fromProcess, String biz, String miniAppId);

    void onKill(String fromProcess);

    void onCreate(String fromProcess);

    void onReuse(String fromProcess);

    void onShow(String fromProcess, String biz, String miniAppId);

}
