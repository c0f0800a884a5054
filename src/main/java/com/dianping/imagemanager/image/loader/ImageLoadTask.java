/*
 * Specializes the generic load task to image download requests for the decode loader.
 */
package com.dianping.imagemanager.image.loader;

import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadRequest;

class ImageLoadTask extends LoadTask<ImageDownloadRequest> {
}
