package com.sankuai.android.spawn;

/**
 * Layouts of the paged lists.
 */
public final class SpawnLayoutIds {
    /** The "load more" row under a paged list, a PointsLoopView. */
    public static final int LOAD_MORE_VIEW = R.layout.spawn_load_more;

    private SpawnLayoutIds() {
    }
}
