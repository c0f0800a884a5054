package com.dianping.titansmodel;

/**
 * Bind result: the TTResult fields only.
 */
public class TTBind extends TTResult {
}
