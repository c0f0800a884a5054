package com.dianping.parrot.kit.commons.interfaces;

/**
 * A message kind: its name and the type code the server uses.
 */
public interface IMsgType {
    String getName();

    String getType();
}
