/*
 * A full-screen image album: a ViewPager of AlbumPhotoFragment pages, each loading one image with
 * Picasso, plus a page counter, a description line, a close button and a download button that
 * saves the current image. Subclasses supply the count, URL and description for each position, and
 * must call setupPager after this onCreate has found the pager and their data is ready.
 * Downloading needs WRITE_EXTERNAL_STORAGE. Without it a click requests the permission, and both
 * the permission result and a return from app settings (request code 1) run the download again. A
 * single tap on an image closes the activity.
 */
package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.BaseActivity;
import com.meituan.overseamerchant.base.BaseFragment;
import com.meituan.overseamerchant.imagepicker.image.common.ImageSaver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public abstract class BaseAlbumActivity extends BaseActivity {
    protected ViewPager pager;
    private Picasso picasso;
    /**
     * Set from the "album_index" extra, kept up to date by the page listener, and read by the
     * download to pick the image.
     */
    private int currentIndex;

    /**
     * Whether a rationale was due before the last permission request; onRequestPermissionsResult
     * compares it with the value after the request.
     */
    private boolean shouldShowRationale;

    // Keeps the download target strongly reachable while the image loads.
    private Target downloadTarget;

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Shown when the permission can no longer be requested. OK opens this app's details screen
     * with request code 1 so onActivityResult can retry; Cancel only closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.group_permission_sdcard_message));
        builder.setPositiveButton(R.string.group_permission_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1);
            }
        });

        builder.setNegativeButton(R.string.group_permission_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    protected abstract String getDescription(int i);

    protected abstract int getImageCount();

    protected abstract String getImageUrl(int i);

    /**
     * Needs pager from onCreate and the subclass data, because the adapter count and the first
     * counter and description are read here. The counter is 1-based: index 0 of 5 images shows "1"
     * and "/5".
     */
    protected void setupPager() {
        pager.setAdapter(new AlbumPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(currentIndex);
        updateIndex(currentIndex + 1, getImageCount());
        updateDescription(getDescription(currentIndex));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // currentIndex must follow the selected page so that a download saves the image on
                // screen.
                currentIndex = i;
                updateIndex(i + 1, getImageCount());
                updateDescription(getDescription(i));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the settings screen opened by showPermissionDialog. Permission may have been
        // granted there, so the download is tried again.
        if (requestCode == 1) {
            if (hasStoragePermission()){
                // The base download code does not read its view argument; the lookup only fills
                // the parameter.
                onImageDownloadBtnClick(findViewById(R.id.btn_download));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picasso = Picasso.with(this);

        setContentView(R.layout.group_activity_albums);

        // Defaults to the first image when the extra is missing.
        currentIndex = getIntent().getIntExtra("album_index", 0);
        pager = (ViewPager) findViewById(R.id.pager);
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
    }

    protected void updateIndex(int idx, int total) {
        TextView view = (TextView) findViewById(R.id.index);
        view.setText(String.valueOf(idx));
        view = (TextView) findViewById(R.id.count);
        view.setText("/" + total);
    }

    protected void updateDescription(String description) {
        // A null or empty description hides the line entirely.
        findViewById(R.id.description).setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.description)).setText(description);
    }

    public void onImageDownloadBtnClick(View view) {
        if (!hasStoragePermission()) {
            // Recorded before requesting, because after a denial the same call can tell a plain
            // refusal from one where the system no longer asks.
            shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }

        // The bitmap is saved only on success; a failed load shows nothing to the user.
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ImageSaver.saveBitmap(BaseAlbumActivity.this, bitmap);
            }
        };
        downloadTarget = target;
        // Picasso holds targets only weakly, which is why the field above keeps this one.
        picasso.load(Uri.parse(getImageUrl(currentIndex))).into(target);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The permission may have been granted from the dialog, so the pending download runs
            // now.
            if (hasStoragePermission()) {
                onImageDownloadBtnClick(findViewById(R.id.btn_download));
            } else {
                // no rationale before or after the request: offer to open the app settings
                boolean needShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Example: true before and false after means the user has just chosen not to be
                // asked again, so no dialog now; false both times means the system denied without
                // asking, so settings is offered.
                if (!shouldShowRationale && !needShowRationale) {
                    showPermissionDialog();
                }
            }
        }
    }

    /**
     * Holds its fragment weakly so that a pending load does not keep a destroyed page alive. If
     * the fragment has been collected, both callbacks do nothing.
     */
    private static class WeakImageTarget implements Target {
        private final WeakReference<AlbumPhotoFragment> fragmentRef;

        public WeakImageTarget(AlbumPhotoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The fragment's private views can be read here because both classes are nested in the
            // same outer class.
            AlbumPhotoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.progressView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            AlbumPhotoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.progressView.setVisibility(View.GONE);
                fragment.imageView.setImageBitmap(bitmap);
                fragment.imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One album page: it shows a progress view while its image loads, then either the image or an
     * error view that retries on click.
     */
    public static class AlbumPhotoFragment extends BaseFragment {
        private Picasso picasso;
        private ImageView imageView;
        private View progressView, errorView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            picasso = Picasso.with(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_album, container, false);
            imageView = (ImageView) view.findViewById(R.id.image);
            progressView = view.findViewById(R.id.progress);
            errorView = view.findViewById(R.id.error);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            errorView.setOnClickListener(this::onRetryClick);
            // A single tap anywhere on the image finishes the hosting activity.
            GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return super.onSingleTapUp(e);
                }
            });

            imageView.setOnTouchListener((v, event) -> dispatchTouch(detector, v, event));
            loadImage();
        }

        private void loadImage() {
            // Every load, including a retry, starts from progress shown and image and error
            // hidden.
            imageView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // A new target is made for each load, so a retry does not reuse the earlier one.
            WeakImageTarget target = new WeakImageTarget(this);
            // the view keeps a strong reference to the target while it loads
            imageView.setTag(target);
            String pic = getArguments().getString("pic");
            // With an empty pic no request is made, and the progress view stays visible.
            if (!TextUtils.isEmpty(pic)) {
                RequestCreator creator;
                // The adapter below sets only pic, so for its pages this reads false and takes the
                // plain load. With the flag set, a 1280x960 image would be scaled to fit within
                // 640x640, giving 640x480.
                if (getArguments().getBoolean("from_file")) {
                    creator = picasso.load(Uri.parse(pic)).centerInside().resize(640, 640);
                } else {
                    creator = picasso.load(Uri.parse(pic));
                }

                creator.into(target);
            }
        }

        private void onRetryClick(View v) {
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadImage();
        }

        private static boolean dispatchTouch(GestureDetector detector, View view, MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }

    /**
     * Builds each page from the subclass's URL for that position; it puts only "pic" in the
     * arguments.
     */
    private class AlbumPagerAdapter extends FragmentStatePagerAdapter {
        private AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("pic", getImageUrl(position));
            Fragment fragment = new AlbumPhotoFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return getImageCount();
        }
    }
}
