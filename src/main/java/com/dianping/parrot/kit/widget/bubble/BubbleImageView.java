package com.dianping.parrot.kit.widget.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The picture of an image message, sized to the picture's aspect within a fixed box.
 */
public class BubbleImageView extends ImageView {
    private static final int MAX_DP = 150;
    private static final int MIN_DP = 60;

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fits the picture's width and height into the box, keeping their ratio; an unknown size
     * gives a square.
     */
    public void setSize(float width, float height) {
        float density = getResources().getDisplayMetrics().density;
        float max = MAX_DP * density;
        float min = MIN_DP * density;
        float w = max;
        float h = max;
        if (width > 0 && height > 0) {
            float scale = Math.min(max / width, max / height);
            w = Math.max(min, width * scale);
            h = Math.max(min, height * scale);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) w, (int) h);
        } else {
            params.width = (int) w;
            params.height = (int) h;
        }
        setLayoutParams(params);
    }
}
