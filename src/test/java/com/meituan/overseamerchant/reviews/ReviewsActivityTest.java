package com.meituan.overseamerchant.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.source.DataSourceProvider;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.overseamerchant.photo.LargePhotoActivity;
import com.dianping.imagemanager.TrackableImageView;
import com.dianping.imagemanager.utils.LoadState;

import backend.MerchantBackend;
import localserver.ImageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** Shop reviews of the chosen shop (basicshopreview, shopreviewlist) with their stars and photos (a photo opens the photo viewer), and a reply through the editor (addreply) shows under the review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsActivityTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(View root, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !shows(root, text); i++) {
            ShadowLooper.idleMainLooper();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            Thread.sleep(10);
        }
        assertTrue(text, shows(root, text));
    }

    @Test
    public void shopReviewsAreListedAndAReplyIsPosted() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ImageServer images = new ImageServer();
        String photo = images.publish("/review/1.jpg", jpeg.toByteArray());
        MerchantBackend backend = CouponVerificationTest.startBackend().addShop(1, "Harbour", 12, "Hill shop")
                .addReview(11, 7, 4, "Ann", "Great lunch", photo).addReview(12, 8, 2, "Bob", "Too salty");
        EPassportSdkManager.setToken("token-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 500 && !"shop-11".equals(DataSourceProvider.INSTANCE.getRepository().getSelection().getShopuuid()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://review?reviewstype=2&shopuuid=shop-11"));
        ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, link).setup().get();
        RecyclerView list = reviews.findViewById(R.id.reviews_container);
        waitFor(list, "Great lunch");
        assertEquals(1, list.getAdapter().getItemCount() - 1);
        assertEquals(4f, (float) ReflectionHelpers.getField(list.getChildAt(0).findViewById(R.id.review_score), "star"), 0f);
        TrackableImageView slot = list.getChildAt(0).findViewById(R.id.review_photo_1);
        for (int i = 0; i < 3000 && slot.getDataRequireState() != LoadState.SUCCEED && slot.getDataRequireState() != LoadState.FAILED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(LoadState.SUCCEED, slot.getDataRequireState());
        slot.performClick();
        Intent viewer = CouponVerificationTest.await(reviews, LargePhotoActivity.class);
        assertEquals(Collections.singletonList(photo), viewer.getStringArrayListExtra("photos"));

        list.getChildAt(0).findViewById(R.id.review_reply_button).performClick();
        EditText editor = reviews.findViewById(R.id.reviews_comment_edit);
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.reviews_comment_edit_container).getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT, editor.getInputType() & InputType.TYPE_MASK_CLASS);
        editor.setText("Thank you, Ann");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(list, "Thank you, Ann");
        assertEquals(View.GONE, reviews.findViewById(R.id.reviews_comment_edit_container).getVisibility());
        backend.stop();
        images.stop();
    }

    @Test
    public void aNewLinkReplacesTheArguments() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend();
        EPassportSdkManager.setToken("token-1");
        ActivityController<ReviewsActivity> controller = Robolectric.buildActivity(ReviewsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://review?reviewstype=2&shopuuid=shop-11"))).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://review?reviewstype=2&shopuuid=shop-12")));
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("shop-12", shown.getArguments().getString("ARGS_KEY_REVIEWS_SHOP_UUID"));
        backend.stop();
    }
}
