package com.sankuai.titans.protocol.utils;

/**
 * Something that can report a numeric type and a name.
 */
public interface TypedItem {
    int getType();

    String getName();
}
