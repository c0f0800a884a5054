package com.dianping.zbar;

/** Font Modifier Symbology Values.
 */
public class Modifier
{
    /** gs1 code modifier. */
    public static final int GS1 = 0;
    /** aim code modifier. */
    public static final int AIM = 1;
}
