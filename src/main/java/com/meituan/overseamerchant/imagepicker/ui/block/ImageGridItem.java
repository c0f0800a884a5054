/*
 * Renders one cell of an image-picking grid, where position 0 is a camera tile showing only the
 * camera layout and every other position shows a thumbnail with a selection checkbox. A bind call
 * stores the cell's position, id and URI, loads the thumbnail, and sets the checkbox under the
 * preventSelect guard so that programmatic checks stay silent. Clicks on the image or camera tile,
 * and user check changes, are then forwarded to the one OnItemActionListener with the stored
 * values.
 */
package com.meituan.overseamerchant.imagepicker.ui.block;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.imagepicker.bitmap.BitmapScaler;
import com.meituan.overseamerchant.imagepicker.image.common.ImageFetcher;
import com.meituan.overseamerchant.imagepicker.image.common.ImageLoader;
import com.meituan.overseamerchant.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

public class ImageGridItem extends RelativeLayout implements
        android.view.View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Receives user actions on the cell; both methods get the position, id and URI stored by the
     * last bind or setData call.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position, long id, Uri data);
        void onItemChecked(CompoundButton view, int position, long id, Uri data, boolean isChecked);
    }

    private Picasso picasso;

    private ImageView imageView = null;
    private LinearLayout cameraLayout = null;
    private CompoundButton selectCheckBox = null;

    private int position;
    private long itemId;
    private Uri uri;
    private boolean preventSelect;

    private OnItemActionListener listener;

    public ImageGridItem(Context context) {
        this(context, null);
    }

    public ImageGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the cell layout into this view; the findViewById calls below rely on it
        // containing the image, camera_layout and select ids.
        LayoutInflater.from(context).inflate(R.layout.review_imagelist_griditem, this);

        picasso = Picasso.with(context.getApplicationContext());

        imageView = (ImageView)this.findViewById(R.id.image);
        cameraLayout = (LinearLayout)this.findViewById(R.id.camera_layout);
        selectCheckBox = (CompoundButton)this.findViewById(R.id.select);

        imageView.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        selectCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Turns the cell into the camera tile: position is forced to 0, so the image and checkbox are
     * hidden and the camera layout is shown, and the null URI keeps onCheckedChanged from
     * reporting checks.
     */
    public void setData(boolean selected) {
        this.position = 0;
        this.itemId = 0;
        this.uri = null;
        this.preventSelect = true;
        selectCheckBox.setChecked(selected);
        this.preventSelect = false;
        imageView.setVisibility(position == 0 ? GONE : VISIBLE);
        cameraLayout.setVisibility(position == 0 ? VISIBLE : GONE);
        selectCheckBox.setVisibility(position == 0 ? GONE : VISIBLE);
    }

    @Deprecated
    public void bind(int position, long id, Uri uri, boolean checked) {
        this.position = position;
        this.itemId = id;
        this.uri = uri;
        // A null URI is passed as an empty string; the thumbnail is requested at 80 dp with the
        // default deal-list image as placeholder.
        ImageLoader.loadWithPicasso(getContext(), picasso, uri != null ? uri.toString() : "",
                R.drawable.review_deallist_default_image, imageView,
                DisplayUtils.dpToPx(getContext(), 80), true);
        // 只修改checkbox的状态，不触发回调
        preventSelect = true;
        selectCheckBox.setChecked(checked);
        preventSelect = false;

        imageView.setVisibility(position == 0 ? GONE : VISIBLE);
        cameraLayout.setVisibility(position == 0 ? VISIBLE : GONE);
        selectCheckBox.setVisibility(position == 0 ? GONE : VISIBLE);
    }

    public void bindWithLoader(ImageFetcher loader,
                               int position, long id, Uri uri, boolean checked) {
        this.position = position;
        this.itemId = id;
        this.uri = uri;
        // BitmapScaler derives the scale options from the URI itself before the fetcher loads it
        // into the image view.
        ImageLoader.loadWithFetcher(loader, uri != null ? uri : null,
                imageView, R.drawable.review_deallist_default_image,
                BitmapScaler.getScaleOptions(uri), null);
        // 只修改checkbox的状态，不触发回调
        preventSelect = true;
        selectCheckBox.setChecked(checked);
        preventSelect = false;

        imageView.setVisibility(position == 0 ? GONE : VISIBLE);
        cameraLayout.setVisibility(position == 0 ? VISIBLE : GONE);
        selectCheckBox.setVisibility(position == 0 ? GONE : VISIBLE);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, position, itemId, uri);
        }
    }

    /**
     * Reports only user-driven changes: nothing is sent while preventSelect is true, when no
     * listener is set, or when the URI is null, as on the camera tile.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 程序设置选中状态时不触发回调
        if (!preventSelect && listener != null && uri != null) {
            listener.onItemChecked(buttonView, position, itemId, uri, isChecked);
        }
    }

    /**
     * Lets callers silence check callbacks around their own setChecked calls; it must be set back
     * to false, or every later user check is dropped.
     */
    public void setPreventSelectListener(boolean preventSelect) {
        this.preventSelect = preventSelect;
    }

}
