/*
 * Callback for when a tab that is already selected is selected again.
 */
package com.meituan.sankuai.cep.component.zygotekit;

public interface OnTabReselectListener {

    public void onTabReselect();

}
