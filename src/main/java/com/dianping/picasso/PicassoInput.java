package com.dianping.picasso;

/**
 * The layout input of a message painted by the older Picasso layout engine; chat messages carry it
 * beside their PicassoVCInput.
 */
public class PicassoInput {
}
