package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.ReflectUtils;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapView;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapAdapter;

import java.lang.reflect.Constructor;

/**
 * The map view for layouts: it holds the view of the engine that MapTypeConfig names and hands
 * the screen's lifecycle on to it. Adapters are loaded by name, like the camera factories.
 */
public class MapView extends FrameLayout {

    private static final SparseArray<String> ADAPTERS = new SparseArray<>();

    static {
        ADAPTERS.put(2, "com.sankuai.meituan.mapsdk.baiduadapter.BaiduMapAdapter");
    }

    private MapAdapter adapter;
    private OnMapTouchListener onMapTouchListener;

    /**
     * Told of each touch on the map before the map handles it.
     */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public MapView(Context context) {
        this(context, null, 0);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapsInitializer.initialize(context);
        adapter = createAdapter(MapTypeConfig.getMapType());
        if (adapter != null) {
            View inner = adapter.getInnerMapView(context, attrs, defStyleAttr);
            addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows the map of the engine of {@code mapType} instead, when one is carried; before onCreate.
     */
    public void setMapType(int mapType) {
        if (adapter != null && adapter.getMapType() == mapType) {
            return;
        }
        MapAdapter next = createAdapter(mapType);
        if (next != null) {
            removeAllViews();
            adapter = next;
            addView(next.getInnerMapView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public MapAdapter getMapAdapter() {
        return adapter;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private static MapAdapter createAdapter(int type) {
        String className = ADAPTERS.get(type);
        if (className == null) {
            LogUtil.d("MapView no adapter for mapType=" + type);
            return null;
        }
        try {
            Constructor<?> constructor = ReflectUtils.loadClass(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (MapAdapter) constructor.newInstance();
        } catch (Exception e) {
            LogUtil.d("MapView adapter not loaded: " + e);
            return null;
        }
    }

    public MTMap getMap() {
        return adapter == null ? null : adapter.getMap();
    }

    private IMapView inner() {
        return adapter == null ? null : adapter.getMapView();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (inner() != null) {
            inner().onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        if (inner() != null) {
            inner().onResume();
        }
    }

    public void onPause() {
        if (inner() != null) {
            inner().onPause();
        }
    }

    /**
     * The engines' views stop with onPause; nothing more is handed on.
     */
    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (inner() != null) {
            inner().onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if (inner() != null) {
            inner().onDestroy();
        }
    }
}
