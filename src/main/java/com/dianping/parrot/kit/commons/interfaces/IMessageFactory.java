package com.dianping.parrot.kit.commons.interfaces;

/**
 * Marks the factories that build an outgoing message from what the user entered.
 */
public interface IMessageFactory {
}
