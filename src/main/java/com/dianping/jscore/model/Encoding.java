package com.dianping.jscore.model;

/**
 * A model that can be handed to a script as JSON.
 */
public interface Encoding {
    Object encode();
}
