/*
 * Three int constants, each set once in the static block below.
 */
package com.sankuai.android.spawn;

public final class SpawnResourceIds
{
    
    public static final int SPAWN_ID_ONE;
    public static final int SPAWN_ID_THREE;
    public static final int SPAWN_ID_TWO;
    
    /**
     * Assigned here rather than inline, so they are not compile-time constants and are not copied
     * into other classes.
     */
    static
    {
        SPAWN_ID_ONE = 2131493086;
        SPAWN_ID_TWO = 2131493171;
        SPAWN_ID_THREE = 2131493316;
    }
}
