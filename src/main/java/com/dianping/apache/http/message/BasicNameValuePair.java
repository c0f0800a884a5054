package com.dianping.apache.http.message;

import java.io.Serializable;

/**
 * A name/value pair whose name is never null and whose value may be null.
 */
public class BasicNameValuePair implements com.dianping.apache.http.NameValuePair, Cloneable, Serializable {
    private final String b;
    private final String c;

    public BasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.b = name;
        this.c = value;
    }

    private int b(int firstHash, int secondHash) {
        return (firstHash * 37) + secondHash;
    }

    private int c(int hash, Object obj) {
        return b(hash, obj != null ? obj.hashCode() : 0);
    }

    /**
     * Null-safe equality where two nulls count as equal.
     */
    public boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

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
            return this.b.equals(that.b) && a(this.c, that.c);
        }
        return false;
    }

    @Override // com.dianping.apache.http.NameValuePair
    public String getName() {
        return this.b;
    }

    @Override // com.dianping.apache.http.NameValuePair
    public String getValue() {
        return this.c;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Uses seed 17 and multiplier 37. With name hash h and a null value the result is (629 +
        // h) * 37.
        int result = c(17, this.b);
        return c(result, this.c);
    }

    @Override // java.lang.Object
    public String toString() {
        if (this.c == null) {
            return this.b;
        }
        // The capacity fits "name=value" exactly, with one extra char for '='.
        int len = this.b.length() + 1 + this.c.length();
        StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.b);
        buffer.append("=");
        buffer.append(this.c);
        return buffer.toString();
    }
}
