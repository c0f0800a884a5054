// Stand-in for the Horn config SDK's callback: told each time a config key is read.
package com.meituan.android.common.horn;

public interface HornCallback {
    void onChanged(boolean success, String result);
}
