package com.dianping.communication;

/**
 * Inlined constants; resIdSecond is exactly resIdFirst plus one.
 */
public final class ResIdHolderF {

    public static final int resIdFirst = 2131689473;

    public static final int resIdSecond = 2131689474;
}
