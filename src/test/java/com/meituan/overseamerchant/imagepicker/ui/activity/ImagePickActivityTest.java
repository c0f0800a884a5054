package com.meituan.overseamerchant.imagepicker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.meituan.overseamerchant.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The gallery: one row a photo. */
    public static class Gallery extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(MediaStore.Images.Media._ID) ? row[0]
                            : projection[i].equals(MediaStore.Images.Media.DATA) ? row[1] : "camera";
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private File photo;
    private ImagePickActivity activity;
    private GridView grid;

    private void openPicker(int limit) throws Exception {
        photo = folder.newFile("p1.jpg");
        Gallery.rows.clear();
        Gallery.rows.add(new Object[]{1L, photo.getAbsolutePath()});
        Gallery.rows.add(new Object[]{2L, folder.newFile("p2.jpg").getAbsolutePath()});
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        activity = Robolectric.buildActivity(ImagePickActivity.class,
                ImagePickActivity.getImagePickActivity(limit, null, null, null)).setup().get();
        grid = activity.findViewById(R.id.gridview);
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picksAPhotoFromTheGalleryAndReturnsIt() throws Exception {
        openPicker(9);
        assertEquals(3, grid.getAdapter().getCount());

        ((CompoundButton) grid.getAdapter().getView(1, null, grid).findViewById(R.id.select)).setChecked(true);
        activity.findViewById(R.id.btn_preview).performClick();
        assertEquals(ImagePreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        activity.findViewById(R.id.btn_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("results");
        assertEquals(Uri.fromFile(photo), picked.get(0));
    }

    @Test
    public void refusesAPhotoBeyondTheLimit() throws Exception {
        openPicker(1);
        ((CompoundButton) grid.getAdapter().getView(1, null, grid).findViewById(R.id.select)).setChecked(true);

        CompoundButton second = grid.getAdapter().getView(2, null, grid).findViewById(R.id.select);
        second.setChecked(true);

        assertFalse(second.isChecked());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.findViewById(R.id.btn_complete).performClick();
        ArrayList<Uri> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("results");
        assertEquals(1, picked.size());
    }
}
