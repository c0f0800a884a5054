package com.meituan.sankuai.cep.component.zygotekit;

/**
 * A tab fragment that reacts when its tab, already selected, is touched again.
 */
public interface TabTouchable {

    void onTabTouched();
}
