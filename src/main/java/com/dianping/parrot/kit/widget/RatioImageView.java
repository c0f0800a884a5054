/*
 * ImageView that resizes itself through its layout params to match an image's aspect ratio. One
 * setSize caps the longer side at the smaller of the image's own longer side and 150 dp, then
 * scales the other side to match. The other fixes the height at a given maximum, derives the width
 * from the ratio and falls back to a square when a dimension is not positive. Both change the
 * existing layout params in place, so the view must already have them.
 */
package com.dianping.parrot.kit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dianping.parrot.kit.commons.BellEmotionKit;

public class RatioImageView extends AppCompatImageView {

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(float imageWidth, float imageHeight) {

        // Non-positive sizes leave the layout params untouched.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // Images never grow: if 150 dp is 450 px, a 600 by 300 image gets 450, while a 200 by 100
        // image keeps 200.
        final float MAX_SIZE = Math.min((int) Math.max(imageWidth, imageHeight), BellEmotionKit.dip2px(150));

        float newImageWidth;
        float newImageHeight;
        // Equal sides take the else branch; for example, 600 by 300 with a cap of 450 becomes 450
        // by 225.
        if (imageHeight > imageWidth) {
            newImageHeight = MAX_SIZE;
            newImageWidth = imageWidth * MAX_SIZE / imageHeight;
        } else {
            newImageWidth = MAX_SIZE;
            newImageHeight = imageHeight * MAX_SIZE / imageWidth;
        }


        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) newImageHeight;
        params.width = (int) newImageWidth;
        setLayoutParams(params);
    }

    public void setSize(int imageWidth, int imageHeight, final int MAX_SIZE) {

        int newImageWidth;
        int newImageHeight;

        if (imageWidth <= 0 || imageHeight <= 0) {
            newImageHeight = MAX_SIZE;
            newImageWidth = MAX_SIZE;
        } else {
            newImageHeight = MAX_SIZE;
            // Integer arithmetic truncates: with MAX_SIZE 100, 200 by 400 gives width 50, 300 by
            // 700 gives 42, and 400 by 200 gives 200, wider than MAX_SIZE.
            newImageWidth = imageWidth * MAX_SIZE / imageHeight;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = newImageHeight;
        params.width = newImageWidth;
        setLayoutParams(params);
    }

}
