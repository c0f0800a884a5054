// Stand-in for the Picasso renderer's view parameters: the size a model lays its view out at.
package com.dianping.picasso.model.params;

public class PicassoModelParams {
    public int width;
    public int height;
}
