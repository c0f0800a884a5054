// Stand-in for the value type of the native JS engine, which cannot run here: it only carries the
// Java value (a boolean, a JSON object, bytes...) that a bridge method hands back to the script.
package com.dianping.jscore;

public class Value {
    private final Object value;

    public Value(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
