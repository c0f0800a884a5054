/*
 * Static list helper that treats a null list as empty.
 */
package com.sankuai.model;

import java.util.List;

/**
 * 集合类辅助方法
 */
public final class CollectionUtils {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

}
