/*
 * Two int constants assigned once in a static block, so they are not compile-time constants
 * either.
 */
package com.sankuai.android.spawn;

public final class SpawnResourceIdsExtra
{
    
    public static final int SPAWN_ID_ONE;
    public static final int SPAWN_ID_TWO;
    
    static
    {
        SPAWN_ID_ONE = 2131756901;
        SPAWN_ID_TWO = 2131756902;
    }
}
