package com.dianping.archive;

/**
 * Checked exception that carries only a message, with no cause.
 */
public class ArchiveException2 extends Exception {
    public ArchiveException2(String detailMessage) {
        super(detailMessage);
    }
}
