// Stand-in for the web container SDK's choose-image parameters (outside code): what a page or an RN screen asks of the picker.
package com.dianping.titansmodel.params;

public class ChooseParams {
    /** "camera" takes a photo; anything else opens the album. */
    public String type;
    public int count;
    /** "localId" (the default) or "base64". */
    public String returnType;
    public int width;
    public int maxWidth;
    public int height;
    public int maxHeight;
    public int quality;
}
