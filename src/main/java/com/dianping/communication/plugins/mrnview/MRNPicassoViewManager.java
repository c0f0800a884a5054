package com.dianping.communication.plugins.mrnview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

@ReactModule(name = MRNPicassoViewManager.REACT_CLASS)
public class MRNPicassoViewManager extends SimpleViewManager<PicassoMessageView> {

  /**
   * JS looks the native component up by this name, so changing it breaks the JS side.
   */
  public static final String REACT_CLASS = "MTAParrotPicassoToMRNView";
  @Override
  @NonNull
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  @NonNull
  protected PicassoMessageView createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new PicassoMessageView(reactContext);
  }


  /**
   * Runs once all props in a batch are applied, so a messageUnit sent in it is already set. Each
   * props update rebuilds the Picasso view.
   */
  @Override
  protected void onAfterUpdateTransaction(@NonNull PicassoMessageView view) {
    super.onAfterUpdateTransaction(view);
    view.loadPicassoView();
  }

  @ReactProp(name = "messageUnit")
  public void setMessageUnit(PicassoMessageView messageView, @Nullable ReadableMap map) {
    messageView.setMessageUnit(map);
  }
}
