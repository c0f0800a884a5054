package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

/** A request body whose bytes a subclass makes in createStream(). */
public abstract class StreamEntity extends WrapInputStream {
    protected abstract InputStream createStream() throws IOException;

    @Override
    protected InputStream wrappedInputStream() throws IOException {
        return createStream();
    }
}
