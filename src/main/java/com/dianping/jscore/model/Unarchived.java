/*
 * Reads a tagged big-endian binary format from a byte array, where each value starts with a
 * one-byte token: 'N' null, 'O' object, 'A' array, 'B' boolean, 'D' double, 'S' string. Arrays
 * carry a 4-byte length followed by elements that each have their own token. Objects are built by
 * a DecodingFactory, and their Decoding.decode reads its members back from this same reader. Every
 * read advances one shared buffer position, so calls must follow the exact order the data was
 * written in. Failures raise ArchiveException, whose message uses toString to show the position
 * and the next bytes.
 */
package com.dianping.jscore.model;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Unarchived {

    /**
     * Scratch space shared by all readString calls on this reader, grown only when a longer string
     * arrives.
     */
    private byte[] __strBuf;

    protected ByteBuffer byteBuffer;

    public Unarchived(byte[] bb) {
        byteBuffer = ByteBuffer.wrap(bb);
        // Every getInt and getDouble below reads 4 or 8 bytes with the most significant byte
        // first.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * 检查是否到达末尾
     */
    public boolean eof() {
        return !byteBuffer.hasRemaining();
    }

    /**
     * 读取一个字节
     */
    public byte peek(){
        // get() advances the position, so the returned byte is consumed rather than left in place.
        return byteBuffer.get();
    }

    /**
     * 取出所有的数据
     */
    public byte[] rawData() {
        // Returns the whole backing array, whatever the current read position is.
        return byteBuffer.array();
    }

    /**
     * 读取数组
     */
    public <T> T[] readArray(DecodingFactory<T> factory) throws ArchiveException {
        // A null array ('N') yields an empty array from the factory rather than null.
        int token = byteBuffer.get();
        if (token == 'N') {
            // NULL
            return factory.createArray(0);
        } else if (token != 'A') {
            throw new ArchiveException("unable to read array (object): " + this);
        }
        // Each element is read through readObject, so each one carries its own 'O' or 'N' token.
        int length = byteBuffer.getInt();
        T[] array = factory.createArray(length);
        for (int i = 0; i < length; i++) {
            array[i] = readObject(factory);
        }
        return array;
    }

    /**
     * 读取数组
     */
    public boolean[] readBoolArray() throws ArchiveException {
        int token = byteBuffer.get();
        if (token == 'N') {
            // NULL
            return new boolean[0];
        } else if (token != 'A') {
            throw new ArchiveException("unable to read array (object): " + this);
        }
        int length = byteBuffer.getInt();
        boolean[] array = new boolean[length];
        for (int i = 0; i < length; i++) {
            array[i] = readBoolean();
        }
        return array;
    }

    /**
     * 读取bool
     */
    public boolean readBoolean() throws ArchiveException {
        // A null boolean reads as false.
        int token = byteBuffer.get();
        if (token == 'N') {
            return false;
        }
        if (token != 'B') {
            throw new ArchiveException("unable to read boolean: " + this);
        }
        // After 'B' comes one byte, and only the value 1 counts as true.
        return (byteBuffer.get() == 1);
    }

    /**
     * 读取double
     */
    public double readDouble() throws ArchiveException {
        int token = byteBuffer.get();
        if (token == 'D') {
            return byteBuffer.getDouble();
        }
        if (token == 'N') {
            // A null double reads as 0.
            return 0;
        }
        throw new ArchiveException("unable to read double: " + this);
    }

    /**
     * 读取Array
     */
    public double[] readDoubleArray() throws ArchiveException {
        int token = byteBuffer.get();
        if (token == 'N') {
            // NULL
            return new double[0];
        } else if (token != 'A') {
            throw new ArchiveException("unable to read array (object): " + this);
        }
        int length = byteBuffer.getInt();
        double[] array = new double[length];
        for (int i = 0; i < length; i++) {
            array[i] = readDouble();
        }
        return array;
    }

    /**
     * 读取成员哈希的低16位
     */
    public int readMemberHash16() throws ArchiveException {
        // Consumes four bytes but keeps only the low 16 bits, so 0x00120034 gives 0x0034, which is
        // 52.
        return byteBuffer.getInt() & 0xFFFF;
    }

    /**
     * 读取对象
     */
    public <T> T readObject(DecodingFactory<T> factory) throws ArchiveException {
        int token = byteBuffer.get();
        // For a null object the factory's fresh instance is returned without decoding, so the
        // caller gets a default object rather than null.
        if (token == 'N') {
            // NULL
            return factory.createInstance();
        } else if (token != 'O') {
            throw new ArchiveException("unable to read object: " + this);
        }
        T obj = factory.createInstance();
        if (obj == null) {
            throw new ArchiveException("unable to create instance");
        }
        // decode continues reading the members from this reader, right after the 'O' token.
        if (obj instanceof Decoding) {
            ((Decoding) obj).decode(this);
        } else {
            throw new ArchiveException("unable to decode class: " + obj.getClass().getSimpleName());
        }
        return obj;
    }

    /**
     * 读取字符串（utf-8）
     */
    public String readString() throws ArchiveException {
        int token = byteBuffer.get();
        if (token == 'S') {
            int len = byteBuffer.getInt();
            // Rounds the capacity up to the next multiple of 4096 above len: len 5000 gives 8192,
            // and len 4096 also gives 8192.
            int blen = (len / 4096 + 1) * 4096;
            if (__strBuf == null || __strBuf.length < blen) {
                __strBuf = new byte[blen];
            }
            // Throws BufferUnderflowException if fewer than len bytes remain.
            byteBuffer.get(__strBuf, 0, len);
            try {
                return new String(__strBuf, 0, len, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new ArchiveException("unable to encode string");
            }
        } else if (token == 'N') {
            // NULL
            return "";
        } else {
            throw new ArchiveException("unable to read string: " + this);
        }
    }

    /**
     * 读取字符串数组
     */
    public String[] readStringArray() throws ArchiveException {
        int token = byteBuffer.get();
        if (token == 'N') {
            // NULL
            return new String[0];
        } else if (token != 'A') {
            throw new ArchiveException("unable to read array (object): " + this);
        }
        int length = byteBuffer.getInt();
        String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = readString();
        }
        return array;
    }

    /**
     * 重置游标
     */
    public void rewind() {
        ((Buffer) byteBuffer).rewind();
    }

    /**
     * 检查按游标下的类型，跳到下一个可读位置
     */
    public void skipAny() throws ArchiveException {
        int recordType = byteBuffer.get();
        switch (recordType) {
            case 'N':
                break;
            case 'O':
                // Each object member is a 4-byte hash followed by a value, and the loop stops at
                // the first hash whose low 16 bits are zero.
                for (int size = readMemberHash16(); size > 0; size = readMemberHash16()) {
                    skipAny();
                }
                break;
            case 'A':
                // Skips length elements, recursing for each one.
                for (int length = byteBuffer.getInt(); length > 0; length--) {
                    skipAny();
                }
                break;
            case 'B':
                byteBuffer.get();
                break;
            case 'D':
                byteBuffer.getDouble();
                break;
            case 'S':
                int size = byteBuffer.getInt();
                ((Buffer) byteBuffer).position(byteBuffer.position() + size);
                break;
            default:
                throw new ArchiveException("unable to skip object: " + this);
        }
    }

    @Override
    public String toString() {
        int i = 0;
        StringBuffer buf = new StringBuffer(20);
        ((Buffer) byteBuffer).mark();
        try {
            buf.append('@');
            buf.append(byteBuffer.position());
            buf.append("(x");
            buf.append(Integer.toHexString(byteBuffer.position()));
            buf.append("): ");
            for (; i < 6; i++) {
                if (!byteBuffer.hasRemaining()) {
                    buf.append("(EOF)");
                    break;
                }

                buf.append(Integer.toHexString(byteBuffer.get() & 0xFF));
            }
        } catch (Exception e) {
            if (eof()) {
                buf.append("EOF");
            }
        } finally {
            ((Buffer) byteBuffer).reset();
        }
        return buf.toString();
    }
}
