package com.dianping.archive;

import java.nio.charset.Charset;

/**
 * Reads the archive format of MAPI bodies. Every value starts with a one-byte tag:
 * 'O' object (u16 type hash, then members, then 'Z'), 'M' member (u16 hash, then its value),
 * 'A' array (u16 count, then the elements), 'S' string (u16 byte length, UTF-8), 'I' int32,
 * 'L' int64, 'D' float64, 'T' true, 'F' false, 'N' null. Numbers are big-endian.
 */
public class Unarchiver {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] data;
    private int pos;
    private final int end;

    public Unarchiver(byte[] data) {
        this(data, 0, data.length);
    }

    public Unarchiver(byte[] data, int offset, int length) {
        this.data = data;
        this.pos = offset;
        this.end = offset + length;
    }

    int position() {
        return pos;
    }

    private int tag() throws ArchiveException2 {
        if (pos >= end) {
            throw new ArchiveException2("unexpected end of archive");
        }
        return data[pos++] & 0xff;
    }

    private int u16() throws ArchiveException2 {
        return (tag() << 8) | tag();
    }

    private int int32() throws ArchiveException2 {
        return (u16() << 16) | u16();
    }

    private long int64() throws ArchiveException2 {
        return ((long) int32() << 32) | (int32() & 0xffffffffL);
    }

    private ArchiveException2 unexpected(int t, String expected) {
        return new ArchiveException2("expected " + expected + " but found '" + (char) t + "' at " + (pos - 1));
    }

    /**
     * The next member's hash, or -1 once the object's end marker has been read.
     */
    public int readMemberHash16() throws ArchiveException2 {
        int t = tag();
        if (t == 'M') {
            return u16();
        }
        if (t == 'Z') {
            return -1;
        }
        throw unexpected(t, "member");
    }

    public boolean readBoolean() throws ArchiveException2 {
        int t = tag();
        if (t == 'T' || t == 'F') {
            return t == 'T';
        }
        throw unexpected(t, "boolean");
    }

    public int readInt() throws ArchiveException2 {
        int t = tag();
        if (t == 'I') {
            return int32();
        }
        throw unexpected(t, "int");
    }

    public long readLong() throws ArchiveException2 {
        int t = tag();
        if (t == 'L') {
            return int64();
        }
        if (t == 'I') {
            return int32();
        }
        throw unexpected(t, "long");
    }

    public double readDouble() throws ArchiveException2 {
        int t = tag();
        if (t == 'D') {
            return Double.longBitsToDouble(int64());
        }
        if (t == 'I') {
            return int32();
        }
        throw unexpected(t, "double");
    }

    public String readString() throws ArchiveException2 {
        int t = tag();
        if (t == 'N') {
            return null;
        }
        if (t != 'S') {
            throw unexpected(t, "string");
        }
        int len = u16();
        if (pos + len > end) {
            throw new ArchiveException2("string runs past the end of the archive");
        }
        String s = new String(data, pos, len, UTF8);
        pos += len;
        return s;
    }

    private int arrayCount() throws ArchiveException2 {
        int t = tag();
        if (t == 'N') {
            return -1;
        }
        if (t != 'A') {
            throw unexpected(t, "array");
        }
        return u16();
    }

    public String[] readStringArray() throws ArchiveException2 {
        int n = arrayCount();
        if (n < 0) {
            return null;
        }
        String[] a = new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = readString();
        }
        return a;
    }

    public int[] readIntArray() throws ArchiveException2 {
        int n = arrayCount();
        if (n < 0) {
            return null;
        }
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = readInt();
        }
        return a;
    }

    /**
     * Reads one object: the factory makes the instance for its type hash, and the instance
     * decodes its own members.
     */
    public <T> T readObject(DecodingFactory<T> factory) throws ArchiveException2 {
        int t = tag();
        if (t == 'N') {
            return null;
        }
        if (t != 'O') {
            throw unexpected(t, "object");
        }
        T obj = factory.createInstance(u16());
        if (obj instanceof Decoding) {
            try {
                ((Decoding) obj).decode(this);
            } catch (ArchiveException e) {
                throw e instanceof ArchiveException2 ? (ArchiveException2) e : new ArchiveException2(e.getMessage());
            }
        } else {
            skipMembers();
        }
        return obj;
    }

    public <T> T[] readArray(DecodingFactory<T> factory) throws ArchiveException2 {
        int n = arrayCount();
        if (n < 0) {
            return null;
        }
        T[] a = factory.createArray(n);
        for (int i = 0; i < n; i++) {
            a[i] = readObject(factory);
        }
        return a;
    }

    private void skipMembers() throws ArchiveException2 {
        while (readMemberHash16() > 0) {
            skipAnyObject();
        }
    }

    /**
     * Skips one value of any type, so that an unknown member leaves the reader on the next one.
     */
    public void skipAnyObject() throws ArchiveException2 {
        int t = tag();
        switch (t) {
            case 'N':
            case 'T':
            case 'F':
                return;
            case 'I':
                pos += 4;
                break;
            case 'L':
            case 'D':
                pos += 8;
                break;
            case 'S':
                int len = u16();
                pos += len;
                break;
            case 'O':
                u16();
                skipMembers();
                return;
            case 'A':
                for (int n = u16(); n > 0; n--) {
                    skipAnyObject();
                }
                return;
            default:
                throw unexpected(t, "value");
        }
        if (pos > end) {
            throw new ArchiveException2("value runs past the end of the archive");
        }
    }
}
