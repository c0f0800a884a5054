/*
 * Contract for a screen to answer canPopBack and handle popBack.
 */
package com.sankuai.android.favorite;

public interface BackPopable {
    boolean canPopBack();

    void popBack();
}
