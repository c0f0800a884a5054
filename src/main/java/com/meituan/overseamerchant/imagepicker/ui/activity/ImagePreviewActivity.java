/*
 * Shows images full screen in a swipeable pager and lets the user tick or untick each one against
 * the inherited resultImages selection. Once the storage permission is granted, the image list
 * comes either from a MediaStore query, optionally limited to one album, or straight from
 * resultImages. Either way it ends in showPreview, which builds the pager adapter and syncs the
 * checkbox, counter and send button label. Page changes and checkbox toggles keep the checkbox and
 * resultImages in step. A shared guard flag keeps programmatic setChecked calls from counting as
 * user toggles. A denied permission closes the activity, while the back and send buttons both
 * finish with RESULT_OK. Each page loads its bitmap through Picasso and scales it down to the
 * screen size before display.
 */
package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.util.CollectionUtils;
import com.dianping.util.LogUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.imagepicker.bitmap.BitmapScaler;
import com.meituan.overseamerchant.imagepicker.ui.viewpager.HackyViewPager;
import com.meituan.overseamerchant.imagepicker.util.HotfixCursorLoader;
import com.meituan.overseamerchant.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 *  preview images
 */
public class ImagePreviewActivity extends ImagePickStoragePermissionCheckActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, PhotoViewAttacher.OnPhotoTapListener {

    /**
     * These keys serve both as launch intent extras and as saved-state keys, so onCreate can read
     * either source with the same code.
     */
    public static final String EXTRA_ALBUM_ID     = "bucket_id";
    public static final String EXTRA_ALBUM_NAME   = "bucket_name";
    public static final String EXTRA_POS          = "pos";
    public static final String EXTRA_SELECT_MODE  = "select_mode";

    /**
     * Screen size in pixels, used as the bound when scaling loaded bitmaps.
     */
    private int                 photoLimitHeight;
    private int                 photoLimitWidth;
    /**
     * Index of the page on screen; restored from extras or state, updated in onPageSelected and
     * saved again in onSaveInstanceState.
     */
    private int                 position          = 0;
    private String              bucketId, bucketName;
    /**
     * True only while the code itself calls setChecked, so onCheckedChanged ignores those changes.
     */
    private boolean             preventCheckChangeListener;
    private boolean             selectMode        = false;
    private HackyViewPager      pager;
    private Button              btnSend;
    private CompoundButton      btnSelect;
    private TextView            tvCount;
    private ArrayList<Uri>      showingImages;
    private ImageView           btnBack;
    private View                titleBlock;
    private View                bottomBlock;
    private Picasso             picasso;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picasso = Picasso.with(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // On a fresh start the intent extras stand in for saved state; selectMode defaults to true
        // when the key is absent.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            bucketId   = savedInstanceState.getString(EXTRA_ALBUM_ID);
            bucketName = savedInstanceState.getString(EXTRA_ALBUM_NAME);
            position   = savedInstanceState.getInt(EXTRA_POS, 0);
            selectMode = savedInstanceState.getBoolean(EXTRA_SELECT_MODE, true);
        }
        setContentView(R.layout.review_fragment_image_preview);

        btnBack = (ImageView) findViewById(R.id.back);
        tvCount = (TextView) findViewById(R.id.count);
        btnSelect = (CompoundButton) findViewById(R.id.select);
        btnSend = (Button) findViewById(R.id.send);
        pager = (HackyViewPager) findViewById(R.id.pager);
        titleBlock = findViewById(R.id.title);
        bottomBlock = findViewById(R.id.bottom);
        // Top padding equals the status bar height, so the title clears it; bottom padding is
        // 14dp.
        titleBlock.setPadding(0, getStatusBarHeight(this), 0, DisplayUtils.dpToPx(this, 14.0F));

        checkStoragePermission();

        this.photoLimitWidth    = getResources().getDisplayMetrics().widthPixels;
        this.photoLimitHeight   = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();

        // Because && binds tighter than ||, the query runs when both album id and name are
        // present, or whenever selectMode is false; only select mode without a full album falls
        // back to the existing resultImages list.
        if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(bucketName) || !selectMode) {
            getSupportLoaderManager().initLoader(0, null, this);
        } else {
            showPreview(resultImages);
        }
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        // Without storage access there is nothing to show, so the activity closes.
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_ALBUM_ID, bucketId);
        outState.putString(EXTRA_ALBUM_NAME, bucketName);
        outState.putInt(EXTRA_POS, position);
        outState.putBoolean(EXTRA_SELECT_MODE, selectMode);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // Rows are sorted newest first, with _ID descending as a tie-breaker for images added at
        // the same time.
        String[] CURSOR_PROJECTION = {MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.DATA};
        String      selection = MediaStore.MediaColumns.DATA + ">'/0'";
        String[]    selectionArgs = null;

        // The album filter is applied only when both id and name are non-empty, matching the check
        // in onPermissionGranted.
        if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(bucketName)) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=? AND " + selection;
            selectionArgs = new String[]{bucketId};
        }

        return new HotfixCursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CURSOR_PROJECTION,
                selection, selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            ArrayList<Uri> images = new ArrayList<Uri>(data.getCount());

            // load previews
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                File image = new File(data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA)));

                // Rows whose file no longer exists on disk are skipped, so the list can be shorter
                // than the cursor's row count.
                if (image.exists()) {
                    Uri uri = Uri.fromFile(image);
                    images.add(uri);
                }
            }

            showPreview(images);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when the resource
     * is not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * With three selected images the label becomes the pick text followed by "(3)"; with none it
     * is the plain text.
     */
    private void setupSendButtonText() {
        if (resultImages.size() == 0) {
            btnSend.setText(R.string.review_image_pick);
        } else {
            btnSend.setText(getString(R.string.review_image_pick) + "(" + resultImages.size() + ")");
        }
    }

    private void showPreview(ArrayList<Uri> images) {
        // An empty or null list leaves the views untouched and installs no listeners.
        if (!CollectionUtils.isEmpty(images)) {
            showingImages = new ArrayList<Uri>(images);
            setupSendButtonText();
            btnBack.setOnClickListener(this);
            btnSend.setOnClickListener(this);
            pager.setAdapter(new PreviewPagerAdapter(showingImages));
            pager.setCurrentItem(position, false);
            pager.addOnPageChangeListener(this);
            // Syncs the checkbox only when the restored position fits inside the new list, under
            // the guard so the toggle handler does not fire.
            if (position < images.size()) {
                preventCheckChangeListener = true;
                btnSelect.setChecked(resultImages.contains(showingImages.get(position)));
                preventCheckChangeListener = false;
            }
            btnSelect.setOnCheckedChangeListener(this);
            // The counter is 1-based, so position 0 of 12 images shows "1/12".
            tvCount.setText(String.format("%d/%d", position + 1, pager.getAdapter().getCount()));
        }
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        private final ArrayList<Uri> images;

        private PreviewPagerAdapter(ArrayList<Uri> images) {
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public View createPage(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.review_image_preview_layout, container, false);
            // The page is added to the container only when the position is in range; otherwise the
            // bare inflated view is returned.
            if (images != null && position < images.size()) {
                Uri uri = images.get(position);

                PhotoView photoView = (PhotoView) v.findViewById(R.id.review_image_preview_photo_view);
                ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);

                photoView.setOnPhotoTapListener(ImagePreviewActivity.this);
                ImageLoadTarget target = new ImageLoadTarget(photoView, progressBar);
                picasso.load(uri).error(R.drawable.review_deallist_default_image).into(target);
                // Tagging the view keeps a strong reference to the target, because Picasso holds
                // Target objects only weakly and the load could otherwise be dropped.
                photoView.setTag(target);

                container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by createPage.
            return view == object;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        /**
         * Returns null instead of throwing for out-of-range positions.
         */
        private Uri getImageUri(int position) {
            if (images == null || position < 0 || position >= images.size()) {
                return null;
            } else {
                return images.get(position);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!preventCheckChangeListener && buttonView.getId() == R.id.select) {
            // selectImage returning false means the change was refused, so the checkbox is flipped
            // back under the guard; the label is refreshed in both cases.
            if (!selectImage(((PreviewPagerAdapter) pager.getAdapter()).getImageUri(position), isChecked)) {
                preventCheckChangeListener = true;
                btnSelect.setChecked(!isChecked);
                preventCheckChangeListener = false;
            }
            setupSendButtonText();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        preventCheckChangeListener = true;
        // Moving to a page sets the checkbox from resultImages without treating the change as a
        // user toggle.
        btnSelect.setChecked(resultImages.contains(((PreviewPagerAdapter) pager.getAdapter()).getImageUri(position)));
        preventCheckChangeListener = false;

        tvCount.setText(String.format("%d/%d", position + 1, pager.getAdapter().getCount()));
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Tapping a photo shows or hides both bars together, keyed off the title bar's visibility.
        if (titleBlock.getVisibility() == View.VISIBLE) {
            titleBlock.setVisibility(View.GONE);
            bottomBlock.setVisibility(View.GONE);
        } else {
            titleBlock.setVisibility(View.VISIBLE);
            bottomBlock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and send both finish with RESULT_OK, so going back also returns the current
            // selection.
            case R.id.back:
            case R.id.send:
                finishWithResult(Activity.RESULT_OK);
                break;
        }
    }

    private class ImageLoadTarget implements Target {
        private final PhotoView photoView;
        private final ProgressBar progressBar;

        private ImageLoadTarget(PhotoView photoView, ProgressBar progressBar) {
            this.photoView = photoView;
            this.progressBar = progressBar;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            // Shrinks the decoded bitmap to fit the screen bounds taken in onCreate before showing
            // it.
            Bitmap toDisplayBitmap = BitmapScaler.scale(bitmap, photoLimitWidth, photoLimitHeight);
            photoView.setImageBitmap(toDisplayBitmap);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Shows the error drawable set with error() on the load request and hides the spinner.
            photoView.setImageDrawable(errorDrawable);
            progressBar.setVisibility(View.GONE);
            LogUtils.log("bitmaploadFailed", "bitmaploadFailed");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
