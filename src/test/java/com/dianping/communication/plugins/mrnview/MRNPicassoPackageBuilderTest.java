package com.dianping.communication.plugins.mrnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The service loader finds the chat's package builder, whose package makes the Picasso message view. */
@RunWith(RobolectricTestRunner.class)
public class MRNPicassoPackageBuilderTest {

    @Test
    public void loaderHandsOverThePicassoViewPackage() {
        List<Throwable> errors = new ArrayList<>();
        ServiceLoader.init(RuntimeEnvironment.getApplication(), errors::add);

        List<IMRNPackageBuilder> builders = ServiceLoader.getServices(IMRNPackageBuilder.class, "MTAParrotPicassoToMRNView");
        assertEquals(errors.toString(), 1, builders.size());
        List<ReactPackage> packages = builders.get(0).createPackages();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(new CatalystInstance("assets://index.android.js", Collections.emptyList()));
        List<ViewManager> managers = packages.get(0).createViewManagers(context);
        assertTrue(packages.get(0).createNativeModules(context).isEmpty());
        MRNPicassoViewManager manager = (MRNPicassoViewManager) managers.get(0);
        assertEquals("MTAParrotPicassoToMRNView", manager.getName());
        assertTrue(manager.createViewInstance(new ThemedReactContext(context, context)) instanceof PicassoMessageView);
    }

    @Test
    public void aPropsBatchWithoutAMessageUnitLoadsNothing() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        MRNPicassoViewManager manager = new MRNPicassoViewManager();
        PicassoMessageView view = manager.createViewInstance(new ThemedReactContext(context, context));
        manager.setMessageUnit(view, null);
        manager.onAfterUpdateTransaction(view);
        assertEquals(0, view.getChildCount());
    }
}
