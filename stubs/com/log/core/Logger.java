// Stand-in for the maker's logging library: writes the line to the platform log.
package com.log.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.d("Logger", message);
    }
}
