package com.dianping.jscore.model;

/**
 * A model that fills itself from an archived JS value.
 */
public interface Decoding {
    void decode(Unarchived unarchived) throws ArchiveException;
}
