package com.dianping.archive;

/**
 * A model that fills itself from an archive, member by member, until the member hash is 0 or below.
 */
public interface Decoding {
    void decode(Unarchiver unarchiver) throws ArchiveException;
}
