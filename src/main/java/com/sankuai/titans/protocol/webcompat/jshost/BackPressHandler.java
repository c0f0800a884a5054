/*
 * Single hook for back presses that answers with a boolean from onBackPressed.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

/**
 * 用户点击BackKey后的外部处理
 */
public interface BackPressHandler 
{
    boolean onBackPressed();
}
