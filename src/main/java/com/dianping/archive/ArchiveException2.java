package com.dianping.archive;

/**
 * Checked exception that carries only a message, with no cause; an archive error like ArchiveException.
 */
public class ArchiveException2 extends ArchiveException {
    public ArchiveException2(String detailMessage) {
        super(detailMessage);
    }
}
