package com.meituan.overseamerchant.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.imagemanager.utils.LoadState;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.photo.layout.PhotoPageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.ImageServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LargePhotoActivityTest {

    /** The gallery: keeps what is inserted. */
    public static class Gallery extends ContentProvider {
        static final List<ContentValues> saved = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            saved.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(saved.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ImageServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheChosenPhotoAndSavesItToTheGallery() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The native graphics runtime looks up its java.nio classes once, on the first thread that needs
        // them; done here on the test's thread, so that a loader thread interrupted at the end cannot fail it.
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(bitmap.getByteCount()));
        server = new ImageServer();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LargePhotoActivity.class)
                .putExtra("currentPosition", 1)
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(
                        server.publish("/a.jpg", jpeg.toByteArray()), server.publish("/b.jpg", jpeg.toByteArray()))));
        LargePhotoActivity activity = Robolectric.buildActivity(LargePhotoActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_photo_index)).getText().toString());

        PhotoPageView page = activity.findViewById(R.id.vp_large_photo).findViewWithTag(1);
        await(() -> page.getImageView().getDataRequireState() == LoadState.SUCCEED
                || page.getImageView().getDataRequireState() == LoadState.FAILED);
        assertEquals(LoadState.SUCCEED, page.getImageView().getDataRequireState());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(page, "progressView")).getVisibility());
        // leaving the gyroscope mode for one that always zooms lets the loaded photo zoom again
        DPZoomImageView photo = (DPZoomImageView) page.getImageView();
        photo.setAdvancedMode(21);
        photo.setAdvancedMode(1);
        assertTrue(((PhotoViewAttacher) ReflectionHelpers.getField(photo.getAttacher(), "attacher")).canZoom());

        activity.findViewById(R.id.iv_save_photo).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.save_success), toastText.getText().toString());
        assertEquals("image/jpeg", Gallery.saved.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
