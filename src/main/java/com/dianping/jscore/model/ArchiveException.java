package com.dianping.jscore.model;

/**
 * Thrown when an archived JS value cannot be read as the type asked for.
 */
public class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
}
