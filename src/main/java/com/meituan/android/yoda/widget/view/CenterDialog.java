/*
 * Builds and shows a centered modal dialog in one of two layouts: a confirm layout with a title, a
 * message, up to four remote images in two rows and up to two buttons, or a small fixed-size
 * waiting layout with only a message. The Builder inflates a layout in its constructor or in
 * initView and keeps references to the child views. Each setter changes those views and returns
 * the Builder so calls can chain, and show comes last. Images load asynchronously through Picasso.
 * A per-image callback later reveals the image and its row, or hides the message once no image is
 * visible.
 */
package com.meituan.android.yoda.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.Layouts;
import com.meituan.android.yoda.Strings;
import com.meituan.android.yoda.Styles;
import com.meituan.android.yoda.ViewIds;
import com.meituan.android.yoda.util.DisplayUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :  居中的dialog
 */
public class CenterDialog extends Dialog {
    private static int DEFAULT_WIDTH = 300;
    private static int DEFAULT_HEIGHT = 600;

    /**
     * Places the window at the screen center, with its height wrapped to the content view.
     */
    public CenterDialog(Context context, int width, int height, View contentView, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
    }

    public CenterDialog(Context context, View contentView, int themeResId) {
        this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, contentView, themeResId);
    }

    public static class Builder {
        /**
         * Replaced each time initView inflates a layout and null until then, which dismiss and
         * isShowing check for.
         */
        private CenterDialog centerDialog;
        /**
         * Held weakly so the Builder does not keep a finished Activity alive; show reads it to
         * skip showing for a collected or finishing Activity.
         */
        private WeakReference<Activity> activityRef;
        private TextView titleTextView, btnPositive, btnNegative, messageTextView;
        private LinearLayout imagesLinearLayout, imagesLinearLayoutRow1, imagesLinearLayoutRow2;
        private TextView btnDivider;
        private ImageView imageOne, imageTwo, imageThree, imageFour;
        /**
         * Read only by the constructor; initView takes its own type argument and never updates
         * this field.
         */
        private DialogType dialogType = DialogType.CONFIRM;

        /**
         * Kept in the same order as the URLs passed to setImages, so URL i always maps to slot i
         * here.
         */
        private List<ImageView> imageViewList;
        /**
         * Row 0 holds slots 0-1 and row 1 holds slots 2-3, matching imagesEachLine.
         */
        private List<LinearLayout> imagesLinearLayoutList;
        /**
         * Last non-empty list given to setImages; setImageDescription does nothing until it is
         * set.
         */
        private List<String> imageList;
        /**
         * URLs past the fourth are ignored.
         */
        private final int maxImages = 4;
        private final int imagesEachLine = 2;

        /**
         * With a null Activity nothing is inflated and all view fields stay null. Every setter
         * then returns without effect, and show returns early because activityRef is null.
         */
        public Builder(Activity activity) {
            if (activity == null) {
                return;
            }
            activityRef = new WeakReference<>(activity);
            initView(activity, dialogType);
        }

        /**
         * Hides every image slot, both rows and the container, and clears the accessibility
         * description, so an empty list leaves no images from an earlier call on screen.
         */
        private void cleanImages() {
            for (ImageView imageView : imageViewList) {
                imageView.setVisibility(View.GONE);
            }
            for (LinearLayout imagesLine : imagesLinearLayoutList) {
                imagesLine.setVisibility(View.GONE);
            }
            imagesLinearLayout.setVisibility(View.GONE);
            imagesLinearLayout.setContentDescription("");
        }

        private void initConfirmView(Context context) {
            View layout = LayoutInflater.from(context).inflate(Layouts.confirmDialog, null);
            titleTextView = layout.findViewById(ViewIds.title);
            messageTextView = layout.findViewById(ViewIds.message);
            imagesLinearLayout = layout.findViewById(ViewIds.imagesLayout);
            imagesLinearLayoutRow1 = layout.findViewById(ViewIds.imagesRow1);
            imagesLinearLayoutRow2 = layout.findViewById(ViewIds.imagesRow2);
            imageOne = layout.findViewById(ViewIds.imageOne);
            imageTwo = layout.findViewById(ViewIds.imageTwo);
            imageThree = layout.findViewById(ViewIds.imageThree);
            imageFour = layout.findViewById(ViewIds.imageFour);
            imagesLinearLayoutList = new ArrayList<>();
            imagesLinearLayoutList.add(imagesLinearLayoutRow1);
            imagesLinearLayoutList.add(imagesLinearLayoutRow2);
            imageViewList = new ArrayList<>();
            imageViewList.add(imageOne);
            imageViewList.add(imageTwo);
            imageViewList.add(imageThree);
            imageViewList.add(imageFour);
            btnPositive = layout.findViewById(ViewIds.positiveButton);
            btnNegative = layout.findViewById(ViewIds.negativeButton);
            btnDivider = layout.findViewById(ViewIds.buttonDivider);

            centerDialog = new CenterDialog(context, layout, Styles.centerDialog);
            Window window = centerDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.CENTER;
            windowParams.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
            // Neither the back key nor an outside tap closes this dialog; only dismiss() does.
            centerDialog.setCanceledOnTouchOutside(false);
            centerDialog.setCancelable(false);

        }

        /**
         * Only the message view is looked up here. The title, button and image setters keep
         * whatever references an earlier initView left, or return early when none were ever set.
         */
        private void initWaitingView(Context context) {
            View layout = LayoutInflater.from(context).inflate(Layouts.waitingDialog, null);
            messageTextView = layout.findViewById(ViewIds.message);
            centerDialog = new CenterDialog(context, layout, Styles.centerDialog);
            Window window = centerDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.CENTER;
            // The fixed size is given in dp and converted to pixels, so it scales with screen
            // density: 180 x 140 dp becomes 360 x 280 px at a density of 2.
            windowParams.width = (int) DisplayUtils.dpToPx(180);
            windowParams.height = (int) DisplayUtils.dpToPx(140);
            window.setAttributes(windowParams);
            centerDialog.setCanceledOnTouchOutside(false);
            centerDialog.setCancelable(false);
        }

        /**
         * Any exception thrown while dismissing is swallowed, so this returns normally even when
         * the dialog is not attached or was never built.
         */
        public Builder dismiss() {
            try {
                if (null != centerDialog) {
                    centerDialog.dismiss();
                }
            } catch (Exception e) {
            }
            return this;
        }

        public boolean isShowing() {
            if (null == centerDialog) {
                return false;
            }
            return centerDialog.isShowing();
        }

        /**
         * The size is read as raw pixels, unlike setTitle and the button setters, whose
         * setTextSize calls use scaled-pixel units. Callers convert dp first, as setImages does
         * with dpToPx(14).
         */
        public Builder setMessage(String message, float textSize) {
            if (null != messageTextView) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            return this;
        }

        public Builder setMessageVisibility(int visibility) {
            if (null != messageTextView) {
                messageTextView.setVisibility(visibility);
            }
            return this;
        }

        /**
         * A null context or type builds nothing. Each call creates a new CenterDialog and drops
         * the reference to the previous one without dismissing it.
         */
        public Builder initView(Context context, DialogType type) {
            if (null == context || null == type) {
                return this;
            }
            if (type == DialogType.CONFIRM) {
                initConfirmView(context);
            } else if (type == DialogType.WAITING) {
                initWaitingView(context);
            }
            return this;
        }

        /**
         * Both buttons share one divider, so showing either button also shows the divider.
         */
        public Builder setNegativeButton(String text, int textSize, View.OnClickListener onClickListener) {
            if (null == btnNegative || null == btnDivider) {
                return this;
            }
            btnNegative.setVisibility(View.VISIBLE);
            btnDivider.setVisibility(View.VISIBLE);
            btnNegative.setText(text);
            btnNegative.setTextSize(textSize);
            btnNegative.setOnClickListener(onClickListener);

            return this;
        }

        public Builder setPositiveButton(String text, int textSize, View.OnClickListener onClickListener) {
            if (null == btnPositive || null == btnDivider) {
                return this;
            }
            btnPositive.setVisibility(View.VISIBLE);
            btnDivider.setVisibility(View.VISIBLE);
            btnPositive.setText(text);
            btnPositive.setTextSize(textSize);
            btnPositive.setOnClickListener(onClickListener);
            return this;
        }

        public Builder setTitle(String title, float textSize) {
            if (null != titleTextView) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
                titleTextView.setTextSize(textSize);
            }
            return this;
        }

        /**
         * Value 1 marks the container as important for accessibility so screen readers announce
         * the description. The call is skipped when no images have been set.
         */
        public Builder setImageDescription(String desc) {
            if (imageList == null || imageList.isEmpty() || null == imagesLinearLayout) {
                return this;
            }
            imagesLinearLayout.setContentDescription(desc);
            imagesLinearLayout.setImportantForAccessibility(1);
            return this;
        }

        /**
         * A null or empty list hides all image views through cleanImages and leaves the imageList
         * field unchanged. Otherwise slots are filled in order: the container becomes visible at
         * once, but each image and its row appear only after a successful load.
         */
        public Builder setImages(List<String> imageList) {
            if (null == imagesLinearLayout) {
                return this;
            }
            if (imageList == null || imageList.isEmpty()) {
                cleanImages();
                return this;
            }
            this.imageList = imageList;
            imagesLinearLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < imageList.size() && i < maxImages; i++) {
                String url = imageList.get(i);
                // An empty URL leaves that slot's visibility as it was and registers no callback,
                // so it cannot reveal its row.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                try {
                    // Picasso loads asynchronously; if this call itself throws, the slot is hidden
                    // at once.
                    Picasso.with(centerDialog.getContext())
                            .load(url)
                            .into(imageViewList.get(i), new ImageLoadCallback(i));
                } catch (Exception e) {
                    imageViewList.get(i).setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            // Runs after the loop because setImageDescription requires a non-empty imageList. The
            // message is sized at 14 dp converted to pixels, matching setMessage's pixel unit.
            setImageDescription(DisplayUtils.getString(Strings.imagesDescription));
            return setMessage(DisplayUtils.getString(Strings.imagesMessage), DisplayUtils.dpToPx(14));
        }

        /**
         * Needs a prior initView. The dialog is shown only while the Activity is still referenced
         * and not finishing, and any Throwable is swallowed.
         */
        public Builder show() {
            try {
                if (null == activityRef) {
                    return this;
                }
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    centerDialog.show();
                }
            } catch (Throwable e) {
            }
            return this;
        }

        // Shows the image and its row on success; hides the message once no image is visible.
        private class ImageLoadCallback implements Callback {
            /**
             * Slot index in imageViewList, also used to pick the row.
             */
            private int imageIndex;

            public ImageLoadCallback(int imageIndex) {
                this.imageIndex = imageIndex;
            }

            @Override
            public void onSuccess() {
                ImageView imageView = imageViewList.get(imageIndex);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                // Row index is imageIndex / imagesEachLine: slot 3 gives 3 / 2 = 1, the second
                // row.
                LinearLayout linearLayout = imagesLinearLayoutList.get(imageIndex / imagesEachLine);
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                ImageView imageView = imageViewList.get(imageIndex);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                // The message is hidden only if no slot is visible after hiding this one. Slots
                // still loading are not yet visible, so they do not keep the message shown, and a
                // later success does not bring it back.
                boolean next = true;
                for (ImageView imageView1 : imageViewList) {
                    if (imageView1 == null) {
                        continue;
                    }
                    if (imageView1.getVisibility() == View.VISIBLE) {
                        next = false;
                    }
                }
                if (next) {
                    setMessageVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Chooses which layout initView inflates.
     */
    public enum DialogType {
        CONFIRM,
        WAITING
    }

}
