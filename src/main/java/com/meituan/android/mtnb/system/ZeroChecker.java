/*
 * Reports whether an array holds only zeros; a null or empty array gives false.
 */
package com.meituan.android.mtnb.system;

class ZeroChecker {
    public static boolean isAllZero(int[] nums) {
        if (nums == null || nums.length <= 0) {
            return false;
        } else {
            for (int num : nums) {
                if (num != 0) {
                    return false;
                }
            }
            return true;
        }
    }
}
