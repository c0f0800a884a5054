package com.meituan.overseamerchant.imagepicker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.sankuai.meituan.android.knb.model.CommentItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import localserver.ImageServer;

/** The media module's image preview: the album opens at the chosen image and shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentAlbumActivityTest {

    @Test
    public void opensAtTheChosenImageAndShowsIt() throws Exception {
        EPassportSdkManager.setToken("token-1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageServer server = new ImageServer();
        try {
            CommentItemBean bean = new CommentItemBean();
            bean.setUrls(new String[]{server.publish("/a.png", png.toByteArray()), server.publish("/b.png", png.toByteArray())});
            bean.setFilenames(new String[]{"a.png", "b.png"});
            Intent intent = new Intent("com.meituan.overseamerchant.intent.action.comment_album")
                    .setClass(RuntimeEnvironment.getApplication(), CommentAlbumActivity.class)
                    .putExtra("comment_bean", new Gson().toJson(bean))
                    .putExtra("album_index", 1);
            CommentAlbumActivity activity = Robolectric.buildActivity(CommentAlbumActivity.class, intent).setup().get();

            assertEquals("2", ((TextView) activity.findViewById(R.id.index)).getText().toString());
            assertEquals("/2", ((TextView) activity.findViewById(R.id.count)).getText().toString());
            assertEquals("b.png", ((TextView) activity.findViewById(R.id.description)).getText().toString());

            ViewGroup pager = activity.findViewById(R.id.pager);
            for (int i = 0; i < 300 && shownImages(pager) < 2; i++) {
                Thread.sleep(10);
                // Picasso batches its results on its dispatcher after a delay, so the clock has to move.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(2, shownImages(pager));
        } finally {
            server.stop();
        }
    }

    private static int shownImages(ViewGroup pager) {
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.image);
            if (image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
