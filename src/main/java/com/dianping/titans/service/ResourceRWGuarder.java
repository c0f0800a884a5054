/*
 * Tracks read and write claims per key in memory, so a cached resource file is not written while
 * it is being read, nor read while it is being written. All state changes happen under one lock;
 * reads are counted per key, and a write is a single flag per key.
 */
package com.dianping.titans.service;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.HashMap;

/**
 * 保证复杂的读写作用域正常的内存锁
 */
final class ResourceRWGuarder {
    private static final Object sRWCheckLock = new Object(); //读写锁
    private static final HashMap<String, Integer> sReadFlag = new HashMap<>();
    private static final HashMap<String, Boolean> sWriteFlag = new HashMap<>();

    private ResourceRWGuarder() {
        
    }

    /**
     * Takes a read claim (read true) or releases one (read false), and is refused with false while
     * the key is flagged for writing. Example: two takes leave a count of 2, and two releases
     * remove the key. A release with no claim throws in debug mode and is otherwise ignored.
     */
    static boolean checkAndSetRead(String key, boolean read) {
        synchronized (sRWCheckLock) {
            if (!sWriteFlag.containsKey(key)) {
                Integer count = sReadFlag.get(key);
                if (count == null) {
                    count = 0;
                }
                if (read) {
                    sReadFlag.put(key, count + 1);
                } else {
                    int c = count - 1;
                    if (c < 0) {
                        if (KNBWebManager.isDebug()) {
                            throw new RuntimeException("incorrectly read state: " + key);
                        } else {
                            c = 0;
                        }
                    }
                    if (c == 0) {
                        sReadFlag.remove(key);
                    } else {
                        sReadFlag.put(key, c);
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Changes the write flag only when no reads are counted and the flag's current presence equals
     * expected. Callers take the flag with (false, true) and release it with (true, false).
     */
    static boolean checkAndSetWrite(String key, boolean expected, boolean val) {
        synchronized (sRWCheckLock) {
            Integer read = sReadFlag.get(key);
            if (read == null || read <= 0) {
                boolean old = sWriteFlag.containsKey(key);
                if (old == expected) {
                    if (val) {
                        // The flag is stored with a null value, so its presence is tested with
                        // containsKey.
                        sWriteFlag.put(key, null);
                    } else {
                        sWriteFlag.remove(key);
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
