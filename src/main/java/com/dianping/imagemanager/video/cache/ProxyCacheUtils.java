package com.dianping.imagemanager.video.cache;

final class ProxyCacheUtils {

    static void assertBuffer(byte[] buffer, long offset, int length) {
        Preconditions.checkNotNull(buffer);
        if (offset < 0 || length < 0 || length > buffer.length) {
            throw new IllegalArgumentException("offset " + offset + ", length " + length + ", buffer " + buffer.length);
        }
    }
}
