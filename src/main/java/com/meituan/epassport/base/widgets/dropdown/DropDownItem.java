package com.meituan.epassport.base.widgets.dropdown;

/**
 * One line of a drop-down list.
 */
public interface DropDownItem {
    String getName();
}
