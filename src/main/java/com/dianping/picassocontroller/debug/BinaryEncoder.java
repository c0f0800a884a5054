/*
 * Serializes a JSON value tree into a tagged, big-endian byte array and wraps it in a Value.
 * encode starts the recursion in encodeValue, which writes a one-byte type tag and then hands the
 * payload to the fixed-width writers below. Nested objects and arrays recurse into encodeValue for
 * each child.
 */
package com.dianping.picassocontroller.debug;

import com.dianping.jscore.Value;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BinaryEncoder {
    private final Object value;

    public BinaryEncoder(Object value) {
        this.value = value;
    }

    private void encodeValue(ByteArrayOutputStream out, Object value) {
        if (value instanceof Number) {
            out.write((byte)'D');
            // Every Number goes through its string form to a double, so an int 5 is written the
            // same as 5.0, and longs above 2^53 lose precision.
            writeDouble(out, Double.valueOf(String.valueOf(value)));
        } else if (value instanceof String) {
            out.write((byte)'S');
            writeString(out, (String)value);
        } else if (value instanceof Boolean) {
            out.write((byte)'B');
            writeBoolean(out, (Boolean)value);
        } else if (value instanceof JSONObject) {
            out.write((byte)'O');
            JSONObject object = (JSONObject)value;
            for (Iterator<String> it = object.keys(); it.hasNext();) {
                String key = it.next();
                // Keys are written as their 32-bit String hash code instead of their text, each
                // followed straight away by its encoded value.
                writeInt(out, key.hashCode());
                encodeValue(out, object.opt(key));
            }
            // Objects carry no entry count, so a zero int marks the end of the key/value pairs.
            writeInt(out, 0);
        } else if (value instanceof JSONArray) {
            out.write((byte)'A');
            JSONArray array = (JSONArray)value;
            // Arrays, unlike objects, are prefixed with their element count.
            writeInt(out, array.length());
            for (int i = 0; i < array.length(); ++i) {
                encodeValue(out, array.opt(i));
            }
        } else {
            // Null, JSONObject.NULL and any type not handled above become a bare 'N' tag with no
            // payload.
            out.write((byte)'N');
        }
    }

    private void writeBoolean(ByteArrayOutputStream out, boolean value) {
        out.write((byte)(value ? 1 : 0));
    }

    private void writeDouble(ByteArrayOutputStream out, double value) {
        // Raw bits keep the exact NaN bit pattern, and the eight bytes go out most significant
        // first.
        long valueBits = Double.doubleToRawLongBits(value);
        out.write((byte)(valueBits >>> 56));
        out.write((byte)(valueBits >>> 48));
        out.write((byte)(valueBits >>> 40));
        out.write((byte)(valueBits >>> 32));
        out.write((byte)(valueBits >>> 24));
        out.write((byte)(valueBits >>> 16));
        out.write((byte)(valueBits >>> 8));
        out.write((byte)valueBits);
    }

    private void writeInt(ByteArrayOutputStream out, int value) {
        // Big-endian, for example 258 is written as the bytes 00 00 01 02.
        out.write((byte)(value >>> 24));
        out.write((byte)(value >>> 16));
        out.write((byte)(value >>> 8));
        out.write((byte)value);
    }

    private void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (Exception e) {
            // If encoding fails, the string is written as length 0 with no bytes.
            bytes = new byte[0];
        }
        int length = bytes.length;
        writeInt(out, length);
        out.write(bytes, 0, length);
    }

    public Value encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encodeValue(out, value);
        return new Value(out.toByteArray());
    }

}
