/*
 * Write side of the SDK config, setting the ticket and uuid that OverridableConfig prefers over
 * the host's values.
 */
package com.meituan.epassport.base;

public interface ConfigSetter {
    void setTicket(String value);

    void setUuid(String value);
}
