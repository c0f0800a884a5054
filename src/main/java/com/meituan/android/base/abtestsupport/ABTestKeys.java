/*
 * Keeps a static registry of ABTestBean lists keyed by a related class name, locked on the map
 * itself. addABTest removes any bean with the same key from that class's list and appends the new
 * one, so each key appears at most once per class and a re-added bean moves to the end. A missing
 * or empty list is replaced by a new one-element list.
 */
package com.meituan.android.base.abtestsupport;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 所有已经注册的ABTest对象，按关联类名分组
 */
public class ABTestKeys {

    private static HashMap<String, List<ABTestBean>> aBTestMap = new HashMap<String, List<ABTestBean>>();

    public static HashMap<String, List<ABTestBean>> getABTestMap() {
        synchronized (aBTestMap) {
            return aBTestMap;
        }
    }

    public static void addABTest(String relateClassName, ABTestBean abTestBean) {
        synchronized (aBTestMap) {
            List<ABTestBean> list = aBTestMap.get(relateClassName);
            if (!isEmpty(list)) {
                Iterator<ABTestBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().getKey(), abTestBean.getKey())) {
                        iterator.remove();
                    }
                }
                list.add(abTestBean);
                aBTestMap.put(relateClassName, list);
            } else {
                List<ABTestBean> abTestBeanList = new ArrayList<ABTestBean>();
                abTestBeanList.add(abTestBean);
                aBTestMap.put(relateClassName, abTestBeanList);
            }
        }
    }

    public static <T> boolean isEmpty(List<T> collection) {
        return (collection == null) || (collection.size() == 0);
    }
}
