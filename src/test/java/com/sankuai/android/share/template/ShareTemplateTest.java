package com.sankuai.android.share.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sankuai.android.share.bean.MiniProgramBaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share images: a shop card renders the bean over the image; too little data gives the image back. */
@RunWith(RobolectricTestRunner.class)
public class ShareTemplateTest {

    private Bitmap ready;

    private final ShareTemplate.ImageLoadListener listener = new ShareTemplate.ImageLoadListener() {
        @Override
        public void onImageFailed() {
        }

        @Override
        public void onImageReady(Bitmap bitmap) {
            ready = bitmap;
        }
    };

    @Test
    public void poiCardRendersOrFallsBackToTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        PoiTemplate template = new PoiTemplate(activity);

        MiniProgramBaseBean bean = new MiniProgramBaseBean();
        bean.poiStar = 4.5f;
        bean.poiCategory = "Thai food";
        bean.poiPhone = "021-1234";
        template.bindContent(bean, image, listener);

        assertNotSame(image, ready);
        assertEquals(Math.round(250 * activity.getResources().getDisplayMetrics().density), ready.getWidth());
        MiniProgramBaseBean thin = new MiniProgramBaseBean();
        thin.poiPhone = "021-1234";
        template.bindContent(thin, image, listener);
        assertSame(image, ready);
    }
}
