/*
 * Runs as an AsyncTask that turns a list of image files into photo entries sized to the requested
 * bounds, then hands the result to an ImageCommand.Listener in onPostExecute. For each file it
 * reads only the pixel dimensions and computes a scaled target size. It then returns either a
 * base64 JPEG of the scaled, optionally upright-rotated bitmap, or a local id of the original file
 * with size and quality hints as query parameters. Only the first TaskParams is read, and a
 * missing params object, file list or specs produces no callback at all.
 */
package com.sankuai.meituan.android.knb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.dianping.titans.utils.LocalIdUtils;
import com.meituan.android.mtnb.media.ImageCommand;
import com.sankuai.meituan.android.knb.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ResizeImageTask extends AsyncTask<ResizeImageTask.TaskParams, Void, ImageCommand.ImageResponse> {

    private ImageCommand.Listener listener;

    public ResizeImageTask(ImageCommand.Listener listener) {
        this.listener = listener;
    }

    @Override
    protected ImageCommand.ImageResponse doInBackground(TaskParams... params) {
        if (params.length <= 0 || params[0] == null) {
            return null;
        }
        final List<File> tempFileList = params[0].file;
        final ImageCommand.ImageData metaData = params[0].specs;
        if (tempFileList == null || metaData == null) {
            return null;
        }
        final List<ImageCommand.PhotoInfo> photoInfoList = new ArrayList<>();
        // Entries that do not exist or are not regular files are skipped silently. The result list
        // can therefore be shorter than the input, or empty while the status is still 0.
        for (File file : tempFileList) {
            if (file.exists() && file.isFile()) {
                // Decode image size
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and
                // decodeFile returns null. tempBitmap stays null unless the base64 branch decodes
                // the pixels.
                bmOptions.inJustDecodeBounds = true;

                Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

                int photoWidth = bmOptions.outWidth;
                int photoHeight = bmOptions.outHeight;

                // Each bound takes the larger of the plain and the max value. A bound of 0 or less
                // means that side is not constrained.
                int expectWidth = Math.max(metaData.getWidth(), metaData.getMaxWidth());
                int expectHeight = Math.max(metaData.getHeight(), metaData.getMaxHeight());
                if (expectHeight > 0 || expectWidth > 0) {
                    // An unconstrained side gets Double.MAX_VALUE so that min picks the other
                    // side. Example: 4000x3000 with expectWidth 800 and no height gives widthScale
                    // 0.2, so 800x600. The scale can exceed 1, so a 1000-wide photo with
                    // expectWidth 2000 becomes 2000 wide.
                    double widthScale = expectWidth > 0 ? expectWidth / (double) photoWidth : Double.MAX_VALUE;
                    double heightScale = expectHeight > 0 ? expectHeight / (double) photoHeight : Double.MAX_VALUE;
                    double scale = Math.min(widthScale, heightScale);

                    // The result is truncated to int. Comparing it later with the original size
                    // decides whether size hints are added to the local id.
                    photoWidth = (int) (photoWidth * scale);
                    photoHeight = (int) (photoHeight * scale);
                }
                if (TextUtils.equals("base64", metaData.getReturnType())) {
                    // Only the base64 path decodes pixels. KNBImageUtil.createBitmap receives the
                    // target size and the bounds-only options.
                    tempBitmap = KNBImageUtil.createBitmap(photoWidth, photoHeight, bmOptions, file);

                    if (metaData.isEnsureUpright()) {
                        // The rotation matrix comes from the file's EXIF data. A null matrix
                        // leaves the bitmap as decoded.
                        Matrix matrix = KNBImageUtil.scaleByExifInterface(file);
                        if (matrix != null && tempBitmap != null) {
                            try {
                                tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
                                    tempBitmap.getWidth(),
                                    tempBitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError e) {
                                // keep the unrotated bitmap
                            }
                        }
                    }
                }
                final ImageCommand.PhotoInfo mPhotoInfo = new ImageCommand.PhotoInfo();
                // The reported size is the scaled target size, which a local id also carries as
                // its max width and height.
                mPhotoInfo.setHeight(photoHeight);
                mPhotoInfo.setWidth(photoWidth);
                if (TextUtils.equals("base64",
                    metaData.getReturnType())) {
                    // A failed decode still yields an entry. Its localId is a data URI with an
                    // empty payload, and it has no orientation because continue skips that step.
                    if (tempBitmap == null) {
                        mPhotoInfo.setLocalId(String.format("data:image/jpeg;base64,%s",
                            ""));
                        photoInfoList.add(mPhotoInfo);
                        continue;
                    }
                    final ByteArrayOutputStream mBos = new ByteArrayOutputStream();
                    int quality = 0;
                    // Quality outside 1..100 falls back to 100, so 0 and 150 both give 100.
                    if (metaData.getQuality() > 0 && metaData.getQuality() <= 100) {
                        quality = metaData.getQuality();
                    } else {
                        quality = 100;
                    }
                    tempBitmap
                        .compress(Bitmap.CompressFormat.JPEG, quality, mBos);
                    mPhotoInfo
                        .setLocalId(String.format("data:image/jpeg;base64,%s",
                            Base64.encodeToString(
                                mBos.toByteArray(),
                                Base64.DEFAULT)));
                } else {
                    final LocalIdUtils.Builder builder = new LocalIdUtils.Builder(file);
                    // A size hint is added only when scaling changed that dimension, so an
                    // unscaled photo's id carries only the file and, if positive, the quality.
                    if (photoHeight != bmOptions.outHeight) {
                        builder.appendQuery("maxHeight", String.valueOf(photoHeight));
                    }
                    if (photoWidth != bmOptions.outWidth) {
                        builder.appendQuery("maxWidth", String.valueOf(photoWidth));
                    }
                    // Quality is passed only when it is positive; 0 or a negative value leaves it
                    // out.
                    if (metaData.getQuality() > 0) {
                        builder.appendQuery("quality", String.valueOf(metaData.getQuality()));
                    }
                    final String uri = builder.build();
                    mPhotoInfo.setLocalId(uri);
                }
                // Orientation is the EXIF value as a string, set for both kinds of localId.
                mPhotoInfo.setOrientation(String.valueOf(ImageUtils.getExifOrientation(file.getPath())));
                photoInfoList.add(mPhotoInfo);
            }
        }
        final ImageCommand.ImageInfoResponse imageInfoResponse = new ImageCommand.ImageInfoResponse();
        imageInfoResponse.setPhotoInfos(photoInfoList);

        final ImageCommand.ImageResponse response = new ImageCommand.ImageResponse();
        // The status is 0 with message "ok" whenever the parameters were present, however many
        // files produced entries.
        response.setStatus(0);
        response.setMessage("ok");
        response.setData(imageInfoResponse);
        return response;
    }

    @Override
    protected void onPostExecute(ImageCommand.ImageResponse imageResponse) {
        // A null result, caused by missing params, specs or file list, skips the listener
        // entirely.
        if (imageResponse != null) {
            listener.onImageResult(imageResponse);
        }
    }

    /**
     * Only the instance passed first to execute is read. file is the list of images, and specs
     * holds the size, quality, return type and upright request.
     */
    public static class TaskParams {
        public List<File> file;
        public ImageCommand.ImageData specs;
    }
}
