/*
 * Runs picture and video actions only after permissions succeed. Each public method picks a
 * permission request and passes a PictureGrantedAction, which runs on the activity read back from
 * a WeakReference once the grant arrives. pickFromAlbum and takePhoto ask for "Storage.read" on
 * the context path, and savePicture and cropPicture ask for "Storage" and then "Camera". Any
 * denial, or an activity that is gone, finishing or destroyed by then, ends in
 * permissionListener.onDenied. That call has no null check, so callers must pass a listener.
 */
package com.sankuai.titans.result;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.sankuai.titans.result.v4.picture.PictureFragmentHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture and video actions gated on storage permission. After the grant, the work goes to
 * PictureFragmentHolder when the activity is a FragmentActivity, otherwise to the app-package helper.
 */
public class PictureHelper {

    /**
     * Work to run once permission is granted; it receives the activity read back from the weak
     * reference.
     */
    private interface PictureGrantedAction {
        void onGranted(Activity activity);
    }

    /**
     * Requests "Storage" and then "Camera" through PermissionHelper.requestPermissions, so Camera
     * is asked for only after Storage is granted, and either denial stops the chain.
     */
    private static void requestStoragePermission(final Activity activity, final String permDesc, final PermissionListener permissionListener, final PictureGrantedAction action) {
        List<String> permissions = new ArrayList<>();
        permissions.add("Storage");
        permissions.add("Camera");
        // Weak so the pending request does not keep the activity alive while it waits.
        final WeakReference<Activity> acRef = new WeakReference<>(activity);
        PermissionHelper.requestPermissions(activity, permissions, permDesc, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted, int resultCode) {
                if (!isGranted) {
                    permissionListener.onDenied();
                    return;
                }

                Activity ac = acRef.get();
                // The activity may have gone away during the request; rather than act on a dead
                // activity, this branch reports a denial.
                if (ac == null || ac.isDestroyed() || ac.isFinishing()) {
                    permissionListener.onDenied();
                    return;
                }
                action.onGranted(ac);
            }
        });
    }

    /**
     * Single "Storage.read" request through the context path with needGeared true; denial and
     * dead-activity handling match requestStoragePermission.
     */
    private static void requestStorageReadPermission(final Activity activity, final String permDesc, final PermissionListener permissionListener, final PictureGrantedAction action) {
        final WeakReference<Activity> acRef = new WeakReference<>(activity);
        PermissionHelper.requestPermissionFromContext(activity, "Storage.read", permDesc, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted, int resultCode) {
                if (!isGranted) {
                    permissionListener.onDenied();
                    return;
                }

                Activity ac = acRef.get();
                if (ac == null || ac.isDestroyed() || ac.isFinishing()) {
                    permissionListener.onDenied();
                    return;
                }
                action.onGranted(ac);
            }
        });
    }

    /**
     * After a read grant, calls pickImage with the request code, description and listener on
     * either the fragment holder or the app-package helper.
     */
    public static void pickFromAlbum(final Activity activity, final int requestCode, final String permDesc, final PermissionListener permissionListener) {
        requestStorageReadPermission(activity, permDesc, permissionListener, new PictureGrantedAction() {
            @Override
            public void onGranted(Activity ac) {
                // A new holder or helper is built on each call, from the activity read back after
                // the grant.
                if (ac instanceof FragmentActivity) {
                    PictureFragmentHolder fragmentHolder = new PictureFragmentHolder((FragmentActivity) ac);
                    fragmentHolder.pickImage(requestCode, permDesc, permissionListener);
                } else {
                    com.sankuai.titans.result.app.picture.PictureHelper helper = new com.sankuai.titans.result.app.picture.PictureHelper(ac);
                    helper.pickImage(requestCode, permDesc, permissionListener);
                }
            }
        });
    }

    /**
     * After a read grant, this method calls pickVideo on the fragment holder or the app-package
     * helper, passing the same request code, description and listener.
     */
    public static void takePhoto(final Activity activity, final int requestCode, final String permDesc, final PermissionListener permissionListener) {
        requestStorageReadPermission(activity, permDesc, permissionListener, new PictureGrantedAction() {
            @Override
            public void onGranted(Activity ac) {
                if (ac instanceof FragmentActivity) {
                    PictureFragmentHolder fragmentHolder = new PictureFragmentHolder((FragmentActivity) ac);
                    fragmentHolder.pickVideo(requestCode, permDesc, permissionListener);
                } else {
                    com.sankuai.titans.result.app.picture.PictureHelper helper = new com.sankuai.titans.result.app.picture.PictureHelper(ac);
                    helper.pickVideo(requestCode, permDesc, permissionListener);
                }
            }
        });
    }

    /**
     * Needs both Storage and Camera, then calls captureImage with the target file.
     */
    public static void savePicture(final Activity activity, final int requestCode, final String permDesc, final File file, final PermissionListener permissionListener) {
        requestStoragePermission(activity, permDesc, permissionListener, new PictureGrantedAction() {
            @Override
            public void onGranted(Activity ac) {
                if (ac instanceof FragmentActivity) {
                    PictureFragmentHolder fragmentHolder = new PictureFragmentHolder((FragmentActivity) ac);
                    fragmentHolder.captureImage(requestCode, permDesc, file, permissionListener);
                } else {
                    com.sankuai.titans.result.app.picture.PictureHelper helper = new com.sankuai.titans.result.app.picture.PictureHelper(ac);
                    helper.captureImage(requestCode, permDesc, file, permissionListener);
                }
            }
        });
    }


    /**
     * Needs both Storage and Camera, then calls captureVideo with the file and with aspectX and
     * aspectY passed through unchanged.
     */
    public static void cropPicture(final Activity activity, final int requestCode, final String permDesc, final File file, final int aspectX, final int aspectY, final PermissionListener permissionListener) {
        requestStoragePermission(activity, permDesc, permissionListener, new PictureGrantedAction() {
            @Override
            public void onGranted(Activity ac) {
                if (ac instanceof FragmentActivity){
                    PictureFragmentHolder fragmentHolder = new PictureFragmentHolder((FragmentActivity) ac);
                    fragmentHolder.captureVideo(requestCode, permDesc, file, aspectX, aspectY, permissionListener);
                } else {
                    com.sankuai.titans.result.app.picture.PictureHelper helper = new com.sankuai.titans.result.app.picture.PictureHelper(ac);
                    helper.captureVideo(requestCode, permDesc, file, aspectX, aspectY, permissionListener);
                }
            }
        });
    }

}
