/*
 * Shows the device's images from the media store in a grid and lets the user tick them into the
 * resultImages list inherited from the base activity. The grid can be narrowed to one album.
 * Loading waits for the storage permission: onPermissionGranted adds the album button and starts
 * loader 0, onItemSelected restarts that loader for the chosen bucket, and onLoadFinished hands
 * the cursor to ImageGridAdapter. Grid position 0 is a camera cell, and position n shows cursor
 * row n-1. The preview, camera and complete actions all pass resultImages on, and both bottom
 * buttons are redrawn after every change to it.
 */
package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.util.CollectionUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.imagepicker.image.common.ImageFetcher;
import com.meituan.overseamerchant.imagepicker.ui.block.ImageGridItem;
import com.meituan.overseamerchant.imagepicker.util.HotfixCursorLoader;

import java.io.File;
import java.util.ArrayList;

/**
 *  选择照片
 */
public class ImagePickActivity extends ImagePickStoragePermissionCheckActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        ImageAlbumSelectorDialogFragment.AlbumSelectListener,
        ImageAlbumSelectorDialogFragment.NoPermissionListener {

    public static final String ACTION = "com.meituan.overseamerchat.intent.action.pick_review_photo";
    /**
     * Matched in onActivityResult to accept the selection returned by ImagePreviewActivity.
     */
    private static final int REQUEST_CODE_VIEW_IMAGE = 1;

    /**
     * Both album fields stay null until onItemSelected runs. The query filters by bucket only when
     * both are non-empty, so null means all images.
     */
    private String curAlbumId;  //图片相册id
    private String curAlbumName;    //图片相册名字

    private GridView imageGridView;
    private LinearLayout progressContainer;
    private ImageGridAdapter adapter;

    private TextView btnPreview;
    private TextView btnComplete;

    /**
     * Passed to cells whose image file no longer exists on disk.
     */
    public ImageFetcher mImageFetcher;  //图片加载工具

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_activity_image_pick);
        setTitle(R.string.review_image_pick_label);

        fetchView();

        if (savedInstanceState == null) {
            // Only on a fresh start; a grid recreated from saved state gets no empty view here.
            imageGridView.setEmptyView(getLayoutInflater().inflate(R.layout.review_empty_image_view, null));
        }
        //加载小默认图
        mImageFetcher = new ImageFetcher(this, 500);
        mImageFetcher.setDefaultImage(R.drawable.review_deallist_default_image);

        btnComplete.setOnClickListener(this);
        btnPreview.setOnClickListener(this);
        // The base onCreate has already filled resultImages from the extras or saved state, so the
        // buttons can show the count before any image loads.
        refreshPreviewButton();
        refreshCompleteButton();

        // The grid stays empty until onPermissionGranted starts the loader; a denial finishes the
        // activity instead.
        checkStoragePermission();
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        addActionBarImageAlbumButton();

        // initLoader reuses an existing loader 0 and its last cursor if there is one, e.g. after
        // rotation, rather than querying again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The preview screen returns the edited selection, which replaces the local list. The grid
        // is notified of the change so every visible checkbox is redrawn from it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIEW_IMAGE && data != null) {
            resultImages = data.getParcelableArrayListExtra(EXTRA_RESULT_IMAGES);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            refreshCompleteButton();
            refreshPreviewButton();
        }
    }

    private void fetchView() {
        imageGridView = (GridView) findViewById(R.id.gridview);
        btnPreview = (TextView) findViewById(R.id.btn_preview);
        btnComplete = (TextView) findViewById(R.id.btn_complete);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
    }

    //titleBar右侧，点击加载选择图片相册
    private void addActionBarImageAlbumButton() {
        View view = setTitleRightView(R.layout.review_layout_image_album);
        if (view != null) {
            Button btnImageAlbum = (Button) view.findViewById(R.id.text);
            // Toggles the album picker: a second tap removes the fragment already in the album
            // container instead of adding another.
            btnImageAlbum.setOnClickListener((v) -> {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.album);
                if (fragment instanceof ImageAlbumSelectorDialogFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.album, ImageAlbumSelectorDialogFragment.newInstance(curAlbumId))
                            .commitAllowingStateLoss();
                }
            });
        }
    }

    //选择相册
    @Override
    public void onItemSelected(String bucketId, String bucketName) {
        curAlbumId = bucketId;
        curAlbumName = bucketName;
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            Button btnImageAlbum = (Button) getSupportActionBar().getCustomView().findViewById(R.id.text);
            btnImageAlbum.setText(bucketName);
        }
        // restartLoader discards the current query so onCreateLoader runs again with the new
        // bucket; initLoader would keep the old cursor.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onNoPermission() {
        // Closes the album picker if it is showing; the selection and the grid are left as they
        // are.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.album);
        if (fragment instanceof ImageAlbumSelectorDialogFragment) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle args) {
        final String[] proj = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Keeps only rows whose path contains a dot.
        String selection = MediaStore.Files.FileColumns.DATA + " like '%.%' ";
        String[] selectArgs = null;
        // Example: after choosing an album with id X, the selection becomes "bucket_id=? AND ..."
        // with X bound as the argument rather than written into the SQL.
        if (!TextUtils.isEmpty(curAlbumId) && !TextUtils.isEmpty(curAlbumName)) {
            selection = MediaStore.Images.Media.BUCKET_ID + "=? AND " + selection;
            selectArgs = new String[]{curAlbumId};
        }
        // Newest first by date added, with the row id deciding between images added at the same
        // time.
        return new HotfixCursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter is built once, on the first result; later results (album changes) only swap
        // in the new cursor, and the loader keeps ownership of the old one.
        if (adapter == null) {
            adapter = new ImageGridAdapter(this, cursor);
            imageGridView.setAdapter(adapter);
        } else {
            adapter.swapCursor(cursor);
        }
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(adapter != null){
            // Drops the adapter's reference to the cursor the loader is releasing, so the grid
            // stops reading from it.
            adapter.swapCursor(null);
        }
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Wraps the media cursor with one extra leading cell for the camera.
     */
    private class ImageGridAdapter extends CursorAdapter {
        public ImageGridAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        // prepend a Camera item
        @Override
        public int getCount() {
            // One more than the cursor rows, so the grid has a single camera cell even with zero
            // images or no cursor.
            return super.getCount() + 1;
        }

        // prepend a Camera item
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position > 0) {
                // Example: grid position 3 reads cursor row 2.
                if (!mCursor.moveToPosition(position - 1)) {
                    throw new IllegalStateException("couldn't move cursor to position " + position);
                }

                View v;
                if (convertView == null) {
                    v = newView(mContext, mCursor, parent);
                } else {
                    v = convertView;
                }
                bindView(v, mContext, mCursor);
                return v;
            } else {
                View v;
                if (convertView == null) {
                    // The camera cell uses the same item type; passing a null cursor to bindView
                    // is what marks it as the camera.
                    v = newView(mContext, mCursor, parent);
                } else {
                    v = convertView;
                }
                bindView(v, mContext, null);
                return v;
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each cell gets its own listener holding that item, so a refused check can be undone
            // on exactly that cell.
            final ImageGridItem item = new ImageGridItem(context);
            item.setListener(new ImageGridItem.OnItemActionListener() {
                @Override
                public void onItemClick(View view, int gridPosition, long bucketId, Uri imageUri) {
                    // Image cells open the preview at their cursor index within the current album.
                    if (gridPosition > 0) {
                        startPreviewActivity(gridPosition -1, false);
                    } else {
                        // The camera screen receives the current selection.
                        // FLAG_ACTIVITY_FORWARD_RESULT sends its result straight to whoever
                        // started this picker, and this picker finishes at once.
                        Intent intent = TakePhotoActivity.getTakePhotoActivity(selectLimits, completionText, initialSelectedImages, resultImages);
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); //结果转发给调用方
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onItemChecked(CompoundButton buttonView, int gridPosition, long bucketId, Uri imageUri, boolean checked) {
                    // False when the image would exceed selectLimits; selectImage has then already
                    // shown the alert.
                    boolean result = selectImage(imageUri, checked);
                    if (!result) {
                        // 选择失败时恢复勾选状态，且不触发监听
                        item.setPreventSelectListener(true);
                        buttonView.setChecked(!checked);
                        item.setPreventSelectListener(false);
                    }
                    refreshPreviewButton();
                    refreshCompleteButton();
                }
            });
            return item;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            if (cursor != null) {
                // The variable named bucketId holds the image's _ID column.
                long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(imagePath);
                // The check state is looked up in resultImages by file Uri, so a recycled cell
                // always reflects the current selection. The position passed on is the grid
                // position, cursor row plus one.
                if (file != null && file.exists()) {
                    Uri imageUri = Uri.fromFile(file);
                    ((ImageGridItem) view).bind(cursor.getPosition() + 1, bucketId, imageUri, resultImages.contains(imageUri));
                } else {
                    ((ImageGridItem) view).bindWithLoader(mImageFetcher, cursor.getPosition() + 1, 0, null, false);
                }
            } else {
                ((ImageGridItem) view).setData(false);
            }
        }
    }


    private void refreshCompleteButton() {
        // Example: with 2 images chosen and completion text X the button reads "(2)X"; with none
        // it reads X alone and is disabled.
        String showCount = CollectionUtils.isEmpty(resultImages) ? "" : "(" + resultImages.size() + ")";
        btnComplete.setText(showCount + completionText);
        btnComplete.setEnabled(!CollectionUtils.isEmpty(resultImages));
        btnComplete.setTextColor(!CollectionUtils.isEmpty(resultImages) ?
                getResources().getColor(R.color.green_mt) : getResources().getColor(R.color.light_gray));
    }

    private void refreshPreviewButton() {
        btnPreview.setEnabled(!CollectionUtils.isEmpty(resultImages));
        btnPreview.setTextColor(!CollectionUtils.isEmpty(resultImages) ?
                getResources().getColor(R.color.green_mt) : getResources().getColor(R.color.light_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preview:
                // Preview mode starts at the first selected image.
                startPreviewActivity(0, true);
                break;
            case R.id.btn_complete:
                // Returns resultImages to the caller with RESULT_OK.
                finishWithResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    private void startPreviewActivity(int startPosition, boolean justPreview) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        // Album and position are sent only when opening from a grid cell; previewing just the
        // selected images needs neither.
        intent.putExtra("select_mode", justPreview);
        intent.putExtra(EXTRA_SELECTED_IMAGES, resultImages);
        intent.putExtra(EXTRA_SELECT_LIMITS, selectLimits);
        intent.putExtra(EXTRA_ALERT_TEXT, alertText);
        if (!justPreview) {
            intent.putExtra("bucket_id", curAlbumId);
            intent.putExtra("bucket_name", curAlbumName);
            intent.putExtra("pos", startPosition);
        }
        startActivityForResult(intent, REQUEST_CODE_VIEW_IMAGE);
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public boolean useCustomTitleBar() {
        return true;
    }

    /**
     * Builds the launch intent by action. The base onCreate reads these extras back, and a
     * non-null results list seeds resultImages.
     */
    public static Intent getImagePickActivity(int selectLimits, String completionText, ArrayList<Uri> initialSelectedImages,
                                              ArrayList<Uri> results) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_SELECT_LIMITS, selectLimits);
        intent.putExtra(EXTRA_COMPLETION_TEXT, completionText);
        intent.putExtra(EXTRA_SELECTED_IMAGES, initialSelectedImages);
        intent.putExtra(EXTRA_RESULT_IMAGES, results);
        return intent;
    }
}
