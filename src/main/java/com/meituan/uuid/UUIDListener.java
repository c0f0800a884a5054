package com.meituan.uuid;

import android.content.Context;

/** Told the device UUID once it is known. */
public interface UUIDListener {
    void notify(Context context, String uuid);
}
