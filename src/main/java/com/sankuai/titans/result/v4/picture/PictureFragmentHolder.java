package com.sankuai.titans.result.v4.picture;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.sankuai.titans.result.PermissionListener;
import com.sankuai.titans.result.util.FileUtil2;
import com.sankuai.titans.result.v4.FragmentHolder;

import java.io.File;
import java.io.IOException;

/**
 * Picks or takes a picture or video for a FragmentActivity, through a headless PictureFragment;
 * the listener gets the item's local path (onRejected), or onDenied when there is none.
 */
public class PictureFragmentHolder extends FragmentHolder<PictureFragment> {

    public PictureFragmentHolder(FragmentActivity host) {
        super(host);
    }

    @Override
    protected PictureFragment createFragment() {
        return new PictureFragment();
    }

    public void pickImage(int requestCode, String directory, PermissionListener listener) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getOrAddFragment().launchCamera(intent, requestCode, directory, listener);
    }

    public void pickVideo(int requestCode, String directory, PermissionListener listener) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        getOrAddFragment().launchCamera(intent, requestCode, directory, listener);
    }

    public void captureImage(int requestCode, String directory, File file, PermissionListener listener) {
        capture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), true, requestCode, directory, file, listener);
    }

    public void captureVideo(int requestCode, String directory, File file, int videoQuality, int durationLimit,
                             PermissionListener listener) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        if (durationLimit > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        }
        capture(intent, false, requestCode, directory, file, listener);
    }

    /** The camera writes into the file (a new one when none is given). */
    private void capture(Intent intent, boolean image, int requestCode, final String directory, File file,
                         final PermissionListener listener) {
        if (intent.resolveActivity(host.getPackageManager()) == null) {
            if (listener != null) {
                listener.onDenied();
            }
            return;
        }
        try {
            if (file == null) {
                file = FileUtil2.createMediaFile(image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onDenied();
            }
            return;
        }
        final File outputFile = file;
        final Uri output;
        if (outputFile == null) {
            output = null;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            output = FileUtil2.createMediaUri(host, image, outputFile, directory);
        } else if (FileUtil2.shouldUseFileProvider()) {
            output = FileProvider.getUriForFile(host.getApplicationContext(),
                    host.getApplicationInfo().packageName + ".titans.fileprovider", outputFile);
        } else {
            output = Uri.fromFile(outputFile);
        }
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        getOrAddFragment().launchCamera(intent, requestCode, directory, new PermissionListener() {
            @Override
            public void onDenied() {
                if (listener != null) {
                    listener.onDenied();
                }
            }

            @Override
            public void onRejected(String path) {
                if (listener == null) {
                    return;
                }
                if (output == null) {
                    listener.onRejected(null);
                    return;
                }
                String saved = FileUtil2.getPathFromUri(host, output, directory);
                listener.onRejected(TextUtils.isEmpty(saved) ? outputFile.getAbsolutePath() : saved);
            }
        });
    }
}
