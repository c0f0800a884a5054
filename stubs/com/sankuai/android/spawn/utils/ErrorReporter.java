// Stand-in for the spawn library's error reporter (not among the sources): shows a load failure
// to the user.
package com.sankuai.android.spawn.utils;

import android.content.Context;

public interface ErrorReporter {
    void report(Context context, Exception exception);
}
