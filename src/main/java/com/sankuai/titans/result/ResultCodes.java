/*
 * Shifts a raw result code by adding 900, so -100 becomes 800.
 */
package com.sankuai.titans.result;

public class ResultCodes {
    public static int toResultCode(int resultCode) {
        return resultCode + 900;
    }
}
