/*
 * Launches gallery picks and camera captures for images and video through the activity's shared
 * PictureFragment. Picks hand the system result straight to the fragment, while captures first
 * choose an output file and a Uri for it, put that Uri in the intent, and wrap the caller's
 * listener so the reported path comes from the output Uri instead of the returned intent. Capture
 * results resolve the path through FileUtil2, falling back to the output file's absolute path when
 * that lookup yields nothing.
 */
package com.sankuai.titans.result.app.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.sankuai.titans.result.PermissionListener;
import com.sankuai.titans.result.app.FragmentHelper;
import com.sankuai.titans.result.util.FileUtil2;

import java.io.File;
import java.io.IOException;

public class PictureHelper extends FragmentHelper<PictureFragment> {
    public PictureHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected PictureFragment createFragment() {
        return new PictureFragment();
    }

    public void pickImage(int requestCode, String directory, final PermissionListener callback) {
        // Asks for one item from the shared image collection; the fragment resolves the chosen Uri
        // to a path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getOrAddFragment().startPick(intent, requestCode, directory, callback);
    }

    public void pickVideo(int requestCode, String directory, final PermissionListener callback) {
        // Same as pickImage but over the shared video collection.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        getOrAddFragment().startPick(intent, requestCode, directory, callback);
    }

    /**
     * When file is null a new file is created under the pictures directory; an IOException is
     * reported to the callback as a failure.
     */
    public void captureImage(final int requestCode, final String directory, File file, final PermissionListener callback) {
        try {
            if (file == null) {
                file = FileUtil2.createMediaFile(Environment.DIRECTORY_PICTURES);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onRejected(null);
            }
            return;
        }
        final File outputFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an activity that can take a photo, the caller gets onDenied and nothing is
        // launched.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            Uri output;
            // The Uri form depends on the platform: FileUtil2 may force a FileProvider Uri; above
            // Android P a media Uri is made in the given directory, with write permission granted
            // to the camera app; below N a plain file Uri is used; otherwise a FileProvider Uri.
            if (FileUtil2.shouldUseFileProvider()) {
                // The authority is the package name plus a fixed suffix, so com.example.app
                // becomes com.example.app.titans.fileprovider, and it must match a provider the
                // app declares.
                output = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationInfo().packageName + ".titans.fileprovider",
                        outputFile);
            } else {
                //android Q
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    output = FileUtil2.createMediaUri(activity, true, outputFile, directory);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        output = Uri.fromFile(outputFile);
                    } else {
                        output = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationInfo().packageName + ".titans.fileprovider",
                                outputFile);
                    }
                }
            }
            // A null Uri is not put in the intent; the wrapped listener then reports
            // onRejected(null) whatever the camera returns.
            if (output != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            }
            getOrAddFragment().startPick(intent, requestCode, directory, new PermissionListener() {
                @Override
                public void onDenied() {
                    if (callback != null) {
                        callback.onDenied();
                    }
                }

                @Override
                public void onRejected(String path) {
                    // The path passed in by the fragment is ignored: the result is read back from
                    // the output Uri, since the capture writes to that Uri.
                    if (callback != null) {
                        if (output != null) {
                            path = FileUtil2.getPathFromUri(getOrAddFragment().getContext(), output, directory);
                            // An empty lookup falls back to the file chosen before launch.
                            path = TextUtils.isEmpty(path) ? outputFile.getAbsolutePath() : path;
                            callback.onRejected(path);
                        } else {
                            //失败
                            callback.onRejected(null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onDenied();
            }
        }
    }

    /**
     * When file is null a new file is created under the movies directory; an IOException is
     * reported to the callback as a failure.
     */
    @SuppressLint("QueryPermissionsNeeded")
    public void captureVideo(final int requestCode, final String directory, File file, int videoQuality, int durationLimit, final PermissionListener callback) {
        try {
            if (file == null) {
                file = FileUtil2.createMediaFile(Environment.DIRECTORY_MOVIES);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onRejected(null);
            }
            return;
        }
        final File outputFile = file;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            Uri output;
            // Unlike captureImage, video has no forced FileProvider case: above Android P it uses
            // a media Uri in the directory, from N on a FileProvider Uri with the same authority,
            // and below N a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                output = FileUtil2.createMediaUri(activity, false, outputFile, directory);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = activity.getApplicationInfo().packageName + ".titans.fileprovider";
                    output = FileProvider.getUriForFile(activity.getApplicationContext(), authority, outputFile);
                } else {
                    output = Uri.fromFile(outputFile);
                }
            }
            // Quality and duration extras are added only when there is an output Uri, and a
            // duration limit of zero or less is left out, so no limit is requested.
            if (output != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
                if (durationLimit > 0) {
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
                }
            }

            // Wraps the listener as in captureImage: cancellation maps to onDenied, and any other
            // result to a path read from the output Uri or to the file's absolute path.
            getOrAddFragment().startPick(intent, requestCode, directory, new PermissionListener() {
                @Override
                public void onDenied() {
                    if (callback != null) {
                        callback.onDenied();
                    }
                }

                @Override
                public void onRejected(String path) {
                    if (callback != null) {
                        if (output != null) {
                            path = FileUtil2.getPathFromUri(getOrAddFragment().getContext(), output, directory);
                            path = TextUtils.isEmpty(path) ? outputFile.getAbsolutePath() : path;
                            callback.onRejected(path);
                        } else {
                            //失败
                            callback.onRejected(null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onDenied();
            }
        }
    }

}
