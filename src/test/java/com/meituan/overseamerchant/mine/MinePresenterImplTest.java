package com.meituan.overseamerchant.mine;

import static org.junit.Assert.assertEquals;

import com.meituan.overseamerchant.data.model.entity.MerchantIconGroupDo;
import com.meituan.overseamerchant.data.source.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mine page: with nothing cached the built-in default rows show; a cached merchantmine answer wins. */
@RunWith(RobolectricTestRunner.class)
public class MinePresenterImplTest {

    private static class RecordingView implements MineView {
        String role;
        MerchantIconGroupDo[] groups;

        public void onResult(MinePresenter presenter) { }

        public void showOptions(MerchantIconGroupDo[] data) { groups = data; }

        public void showRoleName(String roleName) { role = roleName; }
    }

    @Test
    public void defaultThenCachedPage() {
        RecordingView view = new RecordingView();
        new MinePresenterImpl(view).loadCachedData();
        assertEquals(2, view.groups.length);
        assertEquals("ossmer://language", view.groups[1].merchantIcons[0].linkUrl);

        UserPrefs.Companion.getInstance().putString("SP_KEY_MINE_PAGE_DATA", "{\"code\":200,\"isPresent\":true,\"rolename\":\"Owner\","
                + "\"merchanticongroups\":[{\"merchanticons\":[{\"title\":\"About\",\"linkUrl\":\"ossmer://aboutus\",\"hasAuth\":true}]}]}");
        new MinePresenterImpl(view).loadCachedData();
        assertEquals("Owner", view.role);
        assertEquals(1, view.groups.length);
    }
}
