package com.dianping.archive;

/**
 * Thrown when archived bytes cannot be read as the type asked for.
 */
public class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
}
