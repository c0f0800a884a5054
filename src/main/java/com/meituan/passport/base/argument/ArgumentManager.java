/*
 * Keeps one process-wide map from identifier to Arguments. The first lookup of an identifier
 * creates an empty entry, so callers never get null, and entries can be dropped or moved by key.
 */
package com.meituan.passport.base.argument;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class ArgumentManager {
    private static ArgumentManager instance;
    private Map<String, Arguments> arguments;

    private ArgumentManager() {
        arguments = new HashMap<>();
    }

    public static ArgumentManager getInstance() {
        if (instance == null) {
            instance = new ArgumentManager();
        }
        return instance;
    }

    public Arguments getArgument(@NonNull String identifier) {
        Arguments argument = null;
        if (arguments.containsKey(identifier)) {
            argument = arguments.get(identifier);
        }
        // Covers both a missing key and a key mapped to null; the new object is stored so later
        // lookups share it.
        if (argument == null) {
            argument = new Arguments();
            arguments.put(identifier, argument);
        }
        return argument;
    }

    public void removeArgument(@NonNull String identifier) {
        arguments.remove(identifier);
    }

    public void renameArgument(@NonNull String oldIdentifier, @NonNull String newIdentifier) {
        // An unknown old identifier yields a fresh empty Arguments, and any entry already under
        // the new identifier is replaced.
        Arguments argument = getArgument(oldIdentifier);
        removeArgument(oldIdentifier);
        arguments.put(newIdentifier, argument);
    }
}
