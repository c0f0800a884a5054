package com.meituan.android.privacy.interfaces.config;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/** The privacy config of one permission (or one business): how often a granted state is checked again. */
public class ConfigItem implements ConfigWritable {
    /** Hours after which a stored decision is asked again; 0 or less asks every time. */
    private int recheckIntervalHours;

    public int getRecheckIntervalHours() {
        return recheckIntervalHours;
    }

    @Override
    public void writeTo(DataOutput output, ByteBuffer buffer) throws IOException {
        output.writeInt(recheckIntervalHours);
    }

    public void readFrom(DataInput input, ByteBuffer buffer) throws IOException {
        recheckIntervalHours = input.readInt();
    }

    /** A length-prefixed UTF-8 string (-1 for null). */
    public static void writeString(DataOutput output, ByteBuffer buffer, String value) throws IOException {
        if (value == null) {
            output.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes("UTF-8");
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    public static String readString(DataInput input, ByteBuffer buffer) throws IOException {
        int length = input.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        input.readFully(bytes);
        return new String(bytes, "UTF-8");
    }
}
