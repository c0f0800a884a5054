/*
 * Contract that step fragments use to move the flow forward or backward.
 */
package com.meituan.epassport.manage.customerv2;

public interface StepNavigator {
    
    void goNext();
    
    void goBack();
}
