// Stand-in for the Baidu map SDK's camera move: a change from one MapStatus to the next, given the
// view's size in pixels.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, int width, int height);
}
