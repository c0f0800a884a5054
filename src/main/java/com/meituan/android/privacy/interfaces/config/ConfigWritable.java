package com.meituan.android.privacy.interfaces.config;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/** A config part that writes itself to a binary stream. */
public interface ConfigWritable {
    void writeTo(DataOutput output, ByteBuffer buffer) throws IOException;
}
