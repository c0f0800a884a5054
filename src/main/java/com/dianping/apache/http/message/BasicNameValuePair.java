/*
 * Holds an immutable name/value pair where the name is required and the value may be null;
 * equality, hashing and text form all use both fields.
 */
package com.dianping.apache.http.message;

import java.io.Serializable;

public class BasicNameValuePair implements com.dianping.apache.http.NameValuePair, Cloneable, Serializable {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * hashCode seeds with 17: the result is (17*37 + h(name))*37 + h(value), with h(null) = 0.
     */
    private int combineHash(int firstHash, int secondHash) {
        return (firstHash * 37) + secondHash;
    }

    private int combineHash(int hash, Object obj) {
        return combineHash(hash, obj != null ? obj.hashCode() : 0);
    }

    /**
     * Two nulls are equal; null and non-null are not.
     */
    public boolean equalsNullSafe(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The copy shares the same final String fields, which is sound because both are immutable.
     */
    @Override // java.lang.Object
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof BasicNameValuePair) {
            BasicNameValuePair that = (BasicNameValuePair) o;
            return this.name.equals(that.name) && equalsNullSafe(this.value, that.value);
        }
        return false;
    }

    @Override // com.dianping.apache.http.NameValuePair
    public String getName() {
        return this.name;
    }

    @Override // com.dianping.apache.http.NameValuePair
    public String getValue() {
        return this.value;
    }

    @Override // java.lang.Object
    public int hashCode() {
        int result = combineHash(17, this.name);
        return combineHash(result, this.value);
    }

    @Override // java.lang.Object
    public String toString() {
        // A null value prints the bare name; otherwise "name=value", with the builder sized
        // exactly, e.g. "a" and "1" give length 3 and "a=1".
        if (this.value == null) {
            return this.name;
        }
        int len = this.name.length() + 1 + this.value.length();
        StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }
}
