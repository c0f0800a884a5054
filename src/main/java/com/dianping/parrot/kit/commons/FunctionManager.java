/*
 * Keeps one shared list of extension function buttons. loadFunctionItem replaces its contents:
 * each function is added and told to load its resources, the list is sorted by ascending order,
 * then EmptyFunction blanks pad it to a multiple of eight. getFunctionItems returns that same list
 * object, so callers see later reloads.
 */
package com.dianping.parrot.kit.commons;

import com.dianping.parrot.kit.commons.function.EmptyFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 管理扩展的功能按钮
 */
public class FunctionManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FunctionManager instance;
    private List<IFunction> functionItems = new ArrayList<IFunction>();

    private FunctionManager() {
    }

    public static FunctionManager getInstance() {
        if (instance == null) {
            synchronized (FunctionManager.class) {
                if (instance == null)
                    instance = new FunctionManager();
            }
        }
        return instance;
    }

    public List<IFunction> getFunctionItems() {
        return functionItems;
    }

    /**
     * 加载添加的功能按钮
     */
    public void loadFunctionItem(List<IFunction> functions) {
        // Cleared first, so null or empty input leaves an empty list with no padding.
        functionItems.clear();
        if (functions != null && functions.size() != 0) {
            for(IFunction function : functions) {
                functionItems.add(function);
                function.loadResource();
            }
            Collections.sort(functionItems, new Comparator<IFunction>() {
                @Override
                public int compare(IFunction center, IFunction center2) {
                    int order = center.getOrder() - center2.getOrder();
                    return order;
                }
            });
            if (functionItems.size() % 8 != 0) {
                // Equals 8 minus the remainder: 11 items give 8 - 3 = 5 blanks, making 16.
                int size = 8 - (functionItems.size() - functionItems.size()/8 * 8);
                for (int i = 0; i < size; i++) {
                    IFunction center = new EmptyFunction();
                    functionItems.add(center);
                }
            }
        }
    }
}
