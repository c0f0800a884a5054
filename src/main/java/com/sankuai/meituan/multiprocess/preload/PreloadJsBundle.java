/*
 * Holds a bundle name and the mini app id it belongs to; toString returns only the name, so logs
 * and string joins show the name without the id.
 */
package com.sankuai.meituan.multiprocess.preload;

import android.support.annotation.Keep;

/**
 * 该类的所有属性名禁止混淆。
 */
@Keep
public class PreloadJsBundle {

    private String miniappId;
    private String name;

    public PreloadJsBundle(String name, String miniappId) {
        this.name = name;
        this.miniappId = miniappId;
    }

    public String getMiniappId() {
        return miniappId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
