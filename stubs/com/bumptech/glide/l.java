// Stand-in for the load priority of the image SDK maker's modified Glide 3 (shrunk name l): one value
// for each of Glide 3.8's Priority.
package com.bumptech.glide;

public enum l {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW,
    priority;

    Priority a() {
        return Priority.valueOf(name());
    }
}
