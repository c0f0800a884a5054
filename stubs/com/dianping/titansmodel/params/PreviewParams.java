// Stand-in for the web container SDK's image preview parameters (outside code).
package com.dianping.titansmodel.params;

public class PreviewParams {
    /** The url the preview opens at. */
    public String current;
}
