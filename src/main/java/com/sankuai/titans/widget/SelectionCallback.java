package com.sankuai.titans.widget;

import java.util.ArrayList;

/**
 * Deprecated. Every selected entry arrives together in one list.
 */
@Deprecated
public interface SelectionCallback {

    /**
     * 选择结果回调
     *
     * @param path       选择的文件内容  title 选择的文件，名称
     */
    void onResult(ArrayList<String> path, String title);
}
