/*
 * Upload slot that shows either an add button, a progress bar, or a loaded preview with a delete
 * button, depending on the state passed to setUploadState. The add click is only forwarded to the
 * host, which drives the view through UPLOADING, then SUCCEED with the file info or FAILED. Only a
 * successful image load marks the view selected and fires the load listener. Deleting returns the
 * slot to empty by passing through the FAILED state.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StyleableAttrs;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.utils.imageloader.ImageLoader;
import com.meituan.epassport.manage.utils.imageloader.callback.ImageCallback;

public class ImageUploadView extends FrameLayout {
    private TextView titleView;
    private ImageView previewImage;
    private ProgressBar progressBar;
    /**
     * Holds the file info from the last SUCCEED call with a non-null bean; it is null before that
     * and after a delete or FAILED.
     */
    private UploadFileInfo.FileInfo uploadImage;
    private LinearLayout addButtonLayout;
    private ImageView deleteButton;
    private LoadSuccessListener loadSuccessListener;
    private AddClickListener addClickListener;

    public ImageUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttributes inflates the layout and assigns the view fields, so it must run before
        // bindClicks uses them.
        initAttributes(attrs);
        bindClicks();
    }

    private void bindClicks() {
        addButtonLayout.setOnClickListener(this::onAddClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.imageUploadView);
        String title = typedArray.getString(StyleableAttrs.title);
        typedArray.recycle();

        LayoutInflater.from(getContext()).inflate(LayoutIds.imageUploadView, this, true);
        previewImage = findViewById(ViewIds.uploadPreview);
        progressBar = findViewById(ViewIds.uploadProgress);
        addButtonLayout = findViewById(ViewIds.uploadAdd);
        titleView = findViewById(ViewIds.uploadTitle);
        titleView.setText(title);
        deleteButton = findViewById(ViewIds.uploadDelete);

    }

    private void onAddClick(View view) {
        if (addClickListener == null) {
            return;
        }
        addClickListener.onAddClicked();
    }

    private void onDeleteClick(View view) {
        // Clearing the selection and passing through FAILED returns the slot to its empty look
        // with the add button visible.
        uploadImage = null;
        setSelected(false);
        setUploadState(UploadState.FAILED, null);
    }

    public UploadFileInfo.FileInfo getUploadImage() {
        return uploadImage;
    }

    public void setUploadState(UploadState state, UploadFileInfo.FileInfo bean) {
        // Both buttons are hidden, so neither add nor delete can be tapped while the progress bar
        // shows.
        if (state == UploadState.UPLOADING) {
            progressBar.setVisibility(View.VISIBLE);
            addButtonLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (state == UploadState.SUCCEED) {
            // A SUCCEED without file info is ignored and leaves the view in whatever state it was
            // in.
            if (bean == null) {
                return;
            }
            addButtonLayout.setVisibility(GONE);
            this.uploadImage = bean;
            // The file info is stored before the image loads, so getUploadImage returns it while
            // the preview is still loading; the corner radius is 5dp converted to pixels.
            ImageLoader.getInstance()
                    .load(bean.getFileUrl())
                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                    .roundCorners(DensityUtils.dp2px(getContext(), 5.0F))
                    .setCallback(new ImageCallback() {
                        @Override
                        public void onSuccess(Object model, Object resource) {
                            progressBar.setVisibility(View.GONE);
                            deleteButton.setVisibility(VISIBLE);
                            // This is the only place that marks the view selected: after the
                            // preview has actually loaded. Delete clears it again.
                            setSelected(true);
                            if (loadSuccessListener != null) {
                                loadSuccessListener.onLoadSuccess(uploadImage.getFileUrl());
                            }
                        }

                        @Override
                        public void onFailure(Object model, Exception e) {
                            // A failed load brings back the add button so the user can pick
                            // another image.
                            progressBar.setVisibility(View.GONE);
                            addButtonLayout.setVisibility(VISIBLE);
                        }
                    })
                    .into(previewImage);
        } else if (state == UploadState.FAILED) {
            // FAILED also clears the preview and the stored file info, so the slot is empty again.
            progressBar.setVisibility(View.GONE);
            addButtonLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            previewImage.setImageDrawable(null);
            this.uploadImage = null;
        }
    }

    public void setOnAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setOnLoadSuccessListener(LoadSuccessListener listener) {
        loadSuccessListener = listener;
    }

    public interface AddClickListener {
        void onAddClicked();
    }

    public interface LoadSuccessListener {
        void onLoadSuccess(String url);
    }

    public enum UploadState {
        UPLOADING, SUCCEED, FAILED
    }

}
