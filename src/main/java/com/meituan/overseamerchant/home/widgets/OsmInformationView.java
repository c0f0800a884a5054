/*
 * Shows a dismissible message bar: it inflates a layout with a text view and a close icon.
 * setContent sets the message. Tapping the icon hides the whole bar and then tells the optional
 * CloseListener. Setters return this for chaining.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.overseamerchant.R;

public class OsmInformationView extends LinearLayout {
    private TextView contentView;

    private CloseListener closeListener;

    public interface CloseListener {
        void onClose();
    }

    public OsmInformationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmInformationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.osm_info_view, this);
        setOrientation(HORIZONTAL);

        contentView = findViewById(R.id.tv_content);

        ImageView closeIcon = findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * The view is hidden before the listener runs, so the listener already sees it as GONE; with
     * no listener set, the bar just hides.
     */
    private void onCloseClicked(View view) {
        this.setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @NonNull
    public OsmInformationView setContent(@NonNull String content) {
        contentView.setText(content);
        return this;
    }

    @NonNull
    public OsmInformationView setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }
}
