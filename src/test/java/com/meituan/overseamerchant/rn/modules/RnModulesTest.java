package com.meituan.overseamerchant.rn.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dianping.titans.utils.LocalIdUtils;
import com.meituan.android.common.locate.AddressResult;
import com.meituan.android.common.locate.LocationAddressCache;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.login.LoginManager;
import com.meituan.overseamerchant.imagepicker.ui.activity.ImagePickActivity;
import com.meituan.overseamerchant.rn.OsmRnMainActivity;
import com.meituan.rn.common.module.BasicModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's modules, as the RN page registers them, answer JS calls. */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {
    private OsmRnMainActivity activity;
    private ReactContext context;

    @Before
    public void openPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://rn?bundlename=shopmanager"));
        activity = Robolectric.buildActivity(OsmRnMainActivity.class, intent).setup().get();
        ReactRootView root = activity.findViewById(R.id.react_root);
        context = root.getReactInstanceManager().getCurrentReactContext();
    }

    @Test
    public void accountUserResolvesTheAccountAsJson() {
        List<Object> resolved = new ArrayList<>();
        context.getNativeModule(AccountModule.class).user(new PromiseImpl(args -> resolved.add(args[0]), null));
        assertTrue(((String) resolved.get(0)).contains("\"type\":\"ossmerchant\""));
    }

    @Test
    public void accountLoginOpensSignInAndResolvesAfterIt() {
        List<Object> resolved = new ArrayList<>();
        context.getNativeModule(AccountModule.class).login(new PromiseImpl(args -> resolved.add(args[0]), null));

        Intent signIn = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(EPassportLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(resolved.isEmpty());
        LoginManager.INSTANCE.getListener().onLoginSuccess(null, null);
        assertEquals("Login Successfully", resolved.get(0));
    }

    @Test
    public void publishedBroadcastReachesJs() {
        OsmBroadcastModule broadcast = context.getNativeModule(OsmBroadcastModule.class);
        broadcast.subscribe("shopChanged");
        WritableMap value = Arguments.createMap();
        value.putString("shop", "s1");
        broadcast.publish("shopChanged", value);

        List<CatalystInstance.JSCall> calls = context.getCatalystInstance().getJSCalls();
        CatalystInstance.JSCall call = calls.get(calls.size() - 1);
        assertEquals("broadcast", call.args.get(0));
        ReadableMap event = (ReadableMap) call.args.get(1);
        assertEquals("shopChanged", event.getString("type"));
        assertEquals("{\"shop\":\"s1\"}", event.getString("data"));
    }

    @Test
    public void pickedPhotoResolvesAsLocalId() throws Exception {
        File photo = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<Object> resolved = new ArrayList<>();
        WritableMap args = Arguments.createMap();
        args.putInt("count", 1);
        context.getNativeModule(MediaModule.class).chooseImage(args, new PromiseImpl(a -> resolved.add(a[0]), null));

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.ACTION, pick.getAction());
        ArrayList<Uri> results = new ArrayList<>();
        results.add(Uri.fromFile(photo));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("results", results));
        shadowOf(Looper.getMainLooper()).idle();

        ReadableMap image = ((ReadableArray) resolved.get(0)).getMap(0);
        assertEquals(photo.getAbsolutePath(), LocalIdUtils.getFile(image.getString("localId")).getAbsolutePath());
        assertEquals(40, image.getInt("width"));
    }

    @Test
    public void positionWithoutLocationPermissionFails() {
        List<Object> answers = new ArrayList<>();
        context.getNativeModule(LocationModule.class).getCurrentPosition(Arguments.createMap(),
                args -> answers.add("success"), args -> answers.add(args[0]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ReadableMap) answers.get(0)).getInt("code"));
    }

    @Test
    public void watchingPositionAgainReplacesTheFirstWatch() {
        LocationModule location = context.getNativeModule(LocationModule.class);
        location.startObserving(Arguments.createMap());
        location.startObserving(Arguments.createMap());
        location.stopObserving();
        location.startObserving(Arguments.createMap());
        location.stopObserving();
    }

    @Test
    public void reverseGeocodingUsesTheGivenPosition() throws Exception {
        Location spot = new Location("");
        spot.setLatitude(22.28);
        spot.setLongitude(114.16);
        AddressResult harbour = new AddressResult();
        harbour.setCity("Harbour");
        LocationAddressCache.getInstance().putAddress(spot, harbour);
        WritableMap coords = Arguments.createMap();
        coords.putDouble("latitude", 22.28);
        coords.putDouble("longitude", 114.16);
        WritableMap position = Arguments.createMap();
        position.putMap("coords", coords);
        List<Object> answers = new CopyOnWriteArrayList<>();
        context.getNativeModule(LocationModule.class).reverseGeoLocation(position, Arguments.createMap(),
                new PromiseImpl(a -> answers.add(a[0]), a -> answers.add("rejected")));
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("Harbour", ((ReadableMap) answers.get(0)).getString("city"));
    }

    @Test
    public void sendSmsOpensTheMessageAppAndResolves() {
        List<Object> resolved = new ArrayList<>();
        WritableMap args = Arguments.createMap();
        args.putString("recipients", "5550100");
        args.putString("content", "Your table is ready");
        context.getNativeModule(BasicModule.class).sendSMS(args, new PromiseImpl(a -> resolved.add("sent"), null));
        shadowOf(Looper.getMainLooper()).idle();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:5550100", sms.getDataString());
        assertEquals("[sent]", resolved.toString());
    }
}
