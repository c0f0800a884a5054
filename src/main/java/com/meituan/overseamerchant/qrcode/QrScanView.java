/*
 * Full-screen scan overlay inflated from a layout, holding the viewfinder and a bar with back,
 * manual input and torch buttons. Button taps are forwarded to the ActionListener, and the
 * ScanView methods pass the camera manager through to the viewfinder. The setters return this so
 * the activity can configure the view in one chain.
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

public class QrScanView extends FrameLayout implements BaseQrScanActivity.ScanView {

    public interface ActionListener{
        void onBackClicked(View view);
        void onWriteClicked(View view);
        void onTorchOn();
        void onTorchOff();
    }

    private OsmViewFinderView viewFinder;
    private LinearLayout buttonContainer;
    private ImageView backButton;
    private ImageView writeButton;
    private ImageView torchButton;
    private ActionListener listener;
    private boolean torchOn = false;

    public QrScanView(Context context) {
        this(context, null);
    }

    public QrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view, which then fills its parent.
        inflate(this.getContext(), R.layout.osm_qr_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewFinder = (OsmViewFinderView) findViewById(R.id.v_finder);
        backButton = (ImageView) findViewById(R.id.iv_back);
        writeButton = (ImageView) findViewById(R.id.iv_write);
        torchButton = (ImageView) findViewById(R.id.iv_torchlight);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_button_container);

        backButton.setOnClickListener(v -> onBackClicked(v));
        writeButton.setOnClickListener(v -> onWriteClicked(v));
        torchButton.setOnClickListener(v -> onTorchClicked(v));
        // The torch icon starts in the off state.
        this.setTorchOn(false);
    }

    private void onBackClicked(View v){
        if (this.listener != null){
            listener.onBackClicked(v);
        }
    }

    private void onWriteClicked(View v){
        if (this.listener != null){
            listener.onWriteClicked(v);
        }
    }

    private void onTorchClicked(View v){
        // The icon flips first, and the listener is then told the new state based on the old flag.
        // From off, a tap calls onTorchOn and sets torchOn to true, and the next tap calls
        // onTorchOff. The flag changes only when a listener is set.
        this.setTorchOn(!torchOn);
        if (this.listener != null){
            if (torchOn){
                listener.onTorchOff();
            }else{
                listener.onTorchOn();
            }
            this.torchOn = !this.torchOn;
        }
    }

    /**
     * Hides or shows the whole button bar, so all three buttons appear or disappear together.
     */
    public QrScanView setButtonsVisible(boolean visible){
        buttonContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public OsmViewFinderView getVFinder() {
        return viewFinder;
    }

    @Override
    public ViewfinderView getViewFinderView() {
        return getVFinder();
    }

    public QrScanView setActionListener(ActionListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Changes only the icon; neither the torchOn flag nor the camera is touched.
     */
    public QrScanView setTorchOn(boolean on){
        torchButton.setImageResource(on ? R.drawable.osm_torchlight_pressed : R.drawable.osm_qr_torchlight_selector);
        return this;
    }

    @Override
    public void setCameraManager(CameraManager manager) {
        // The viewfinder needs the manager to read the framing rectangle before it draws anything.
        viewFinder.setCameraManager(manager);
    }
}
