/*
 * Display states that StepItemView.setStatus maps to icons.
 */
package com.meituan.epassport.manage.customer.view;

public enum StepState {
    SELECTED, UNSELECTED, COMPLETED
}
