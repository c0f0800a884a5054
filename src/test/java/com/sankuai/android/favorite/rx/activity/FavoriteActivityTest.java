package com.sankuai.android.favorite.rx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;

import com.dianping.dataservice.mapi.impl.DefaultMApiServiceTest;
import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVGlobal;
import com.sankuai.android.favorite.R;
import com.sankuai.android.favorite.rx.fragment.FavoriteFragment;
import com.sankuai.android.favorite.rx.model.FavoriteItem;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import backend.MerchantBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Favourites: the shops tab lists the back end's favourite shops; deleting one removes it there and from the list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private MerchantBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new MerchantBackend().start();
        backend.favorites().add("poi", 7, "Noodle Bar", "Central").add("poi", 8, "Tea House", "Harbour")
                .add("deal", 11, "Lunch set", "Noodle Bar").add("article", 42, "Ten teas", "Guide")
                .add("album", 43, "Harbour walk", "Album");
        DefaultMApiServiceTest.registerMock(RuntimeEnvironment.getApplication(), backend);
    }

    @After
    public void tearDown() {
        NVAppMockManager.instance().mock(false);
        NVGlobal.setDebug(false);
        backend.stop();
    }

    private static FavoriteFragment awaitList(FavoriteActivity activity, int page, int count) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FavoriteFragment fragment = (FavoriteFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            if (fragment != null && fragment.getItemCount() == count) {
                return fragment;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the list did not reach " + count + " items");
    }

    @Test
    public void longPressDeletesOneFavourite() throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        FavoriteFragment shops = awaitList(activity, 0, 2);

        shops.onListItemLongClick(shops.getContentListView(), null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitList(activity, 0, 1);
        assertEquals("Tea House", shops.getAdapter().getItem(0).title);
        assertEquals(4, backend.favorites().count());
    }

    @Test
    public void editModeDeletesTheSelectedArticleAndAlbumByKey() throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        FavoriteFragment content = awaitList(activity, 2, 2);

        shadowOf(activity).getOptionsMenu().findItem(R.id.menu_edit).getActionView().performClick();
        content.onListItemClick(content.getContentListView(), null, 0, 0);
        content.onListItemClick(content.getContentListView(), null, 1, 1);
        content.getView().findViewById(R.id.delete_button).performClick();

        awaitList(activity, 2, 0);
        assertEquals(3, backend.favorites().count());
    }

    @Test
    public void loadWithAnErrorKeepsTheListAndTheNextCleanLoadIsShown() throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        FavoriteFragment shops = awaitList(activity, 0, 2);
        Loader<List<FavoriteItem>> loader = shops.getLoaderManager().getLoader(100);
        List<FavoriteItem> teaHouse = Collections.singletonList(shops.getAdapter().getItem(1));

        shops.onDataLoaded(loader, teaHouse, new IOException("offline"));
        assertEquals(2, shops.getItemCount());
        shops.onDataLoaded(loader, teaHouse, null);
        assertEquals(1, shops.getItemCount());
    }
}
