package com.dianping.titans.utils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names that the host app registers with the web container at start (the Application
 * registers "bsid" before KNBWebManager.init).
 */
public final class b {
    private static final Set<String> NAMES = Collections.synchronizedSet(new LinkedHashSet<String>());

    private b() {
    }

    public static void f(String name) {
        if (name != null && !name.isEmpty()) {
            NAMES.add(name);
        }
    }
}
