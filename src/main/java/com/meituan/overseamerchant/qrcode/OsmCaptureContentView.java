/*
 * Builds the scanner screen overlay by inflating a layout that holds a zxing viewfinder plus back,
 * write and torch buttons, and hands it to the capture activity through the CaptureContentView
 * interface. Button clicks go to one ContentListener set by the host; the view itself does no
 * navigation or camera work. The torch button keeps a local on/off flag that drives both its icon
 * and which listener method is called. The host supplies the camera manager, which is passed
 * straight to the viewfinder.
 */
package com.meituan.overseamerchant.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.meituan.overseamerchant.R;

public class OsmCaptureContentView extends FrameLayout implements OsmQRCaptureActivity.CaptureContentView {
    private OsmViewFinderView viewFinder;
    private ImageView backButton;
    private ImageView writeButton;
    private ImageView torchButton;
    private LinearLayout buttonContainer;

    /**
     * Torch state as this view tracks it; it starts off and is flipped in the torch click handler
     * only after a listener has been notified.
     */
    private boolean torchOn = false;
    /**
     * Set by setListener; the back and write buttons do nothing until it is non-null.
     */
    private ContentListener listener;

    public OsmCaptureContentView(Context context) {
        this(context, null);
    }

    public OsmCaptureContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmCaptureContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first because every findViewById below searches the inflated layout.
        inflate(getContext(), R.layout.osm_qr_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        viewFinder = (OsmViewFinderView) findViewById(R.id.v_finder);
        backButton = (ImageView) findViewById(R.id.iv_back);
        writeButton = (ImageView) findViewById(R.id.iv_write);
        torchButton = (ImageView) findViewById(R.id.iv_torchlight);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_button_container);

        backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick(v);
            }
        });

        writeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWriteClick(v);
            }
        });

        torchButton.setOnClickListener(v -> {
            // The icon is set from the negated old value. With torchOn false, the pressed drawable
            // appears, onTorchOn is called, and torchOn then becomes true. Without a listener the
            // icon changes but torchOn keeps its old value.
            setTorchOn(!torchOn);
            if (listener != null){
                if (torchOn) {
                    listener.onTorchOff();
                } else {
                    listener.onTorchOn();
                }
                torchOn = !torchOn;
            }
        });

        // Starts with the selector icon so the first look matches torchOn being false.
        setTorchOn(false);
    }

    /**
     * Only swaps the icon; it neither changes torchOn nor notifies the listener, and it returns
     * this for chaining.
     */
    public OsmCaptureContentView setTorchOn(boolean on) {
        torchButton.setImageResource(on ? R.drawable.osm_torchlight_pressed
                : R.drawable.osm_qr_torchlight_selector);
        return this;
    }

    public OsmViewFinderView getVFinder(){
        return viewFinder;
    }

    public OsmCaptureContentView setListener(ContentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void setCameraManager(CameraManager cameraManager) {
        viewFinder.setCameraManager(cameraManager);
    }

    @Override
    public ViewfinderView getViewFinderView() {
        return viewFinder;
    }

    /**
     * 是否显示底部按钮
     */
    public OsmCaptureContentView setButtonContainerVisible(boolean visible){
        if (visible){
            buttonContainer.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden container also gives up its layout space.
            buttonContainer.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Callbacks from the overlay to its host; the torch pair is called on each torch click,
     * alternating according to torchOn.
     */
    public interface ContentListener {
        void onBackClick(View v);

        void onWriteClick(View v);

        void onTorchOn();

        void onTorchOff();
    }
}
