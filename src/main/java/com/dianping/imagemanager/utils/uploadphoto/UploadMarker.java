/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.dianping.imagemanager.utils.uploadphoto;

public interface UploadMarker {
}
