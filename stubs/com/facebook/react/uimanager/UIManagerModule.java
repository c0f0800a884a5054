// Stand-in for React Native's UIManagerModule: UI blocks run on the main thread against the
// current activity's views.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    /** Gives the view of the tag this size in pixels, as a layout of the JS tree would. */
    public void updateNodeSize(final int nodeViewTag, final int newWidth, final int newHeight) {
        addUIBlock(manager -> {
            android.view.View view = manager.resolveView(nodeViewTag);
            android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new android.view.ViewGroup.LayoutParams(newWidth, newHeight);
            }
            params.width = newWidth;
            params.height = newHeight;
            view.setLayoutParams(params);
        });
    }

    public void addUIBlock(final UIBlock block) {
        UiThreadUtil.runOnUiThread(() -> block.execute(new NativeViewHierarchyManager(getCurrentActivity())));
    }
}
