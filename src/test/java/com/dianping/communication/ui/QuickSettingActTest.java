package com.dianping.communication.ui;

import static com.meituan.epassport.manage.OnScreen.shown;
import static com.meituan.epassport.manage.OnScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dianping.communication.ResIdHolderD;
import com.dianping.parrot.kit.ViewIds;
import com.meituan.overseamerchant.debug.DebugRegistration;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The quick-reply settings, opened as the app starts the chat kit, add a reply on the back end and list it. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingActTest {

    @Test
    public void addsAQuickReplyAndListsIt() throws Exception {
        MerchantBackend backend = new MerchantBackend().start();
        try {
            // the app's debug registration: its requests go to the registered mock server
            DebugRegistration.registerQuietly(backend.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            QuickSettingAct activity = Robolectric.setupActivity(QuickSettingAct.class);
            tap(activity.findViewById(ResIdHolderD.btn_add));
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("addQuick"))
                    .getDialog().getWindow().getDecorView();
            shown((EditText) dialog.findViewById(ViewIds.edContent)).setText("Welcome in!");
            tap(dialog.findViewById(ViewIds.btnConfirm));
            ListView list = activity.findViewById(ResIdHolderD.list_container);
            for (int i = 0; i < 3000 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Welcome in!", list.getAdapter().getItem(0));
            shown(list.getChildAt(0));
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }

    @Test
    public void deletingTheLastReplyEmptiesTheList() throws Exception {
        MerchantBackend backend = new MerchantBackend().start();
        try {
            DebugRegistration.registerQuietly(backend.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            QuickSettingAct activity = Robolectric.setupActivity(QuickSettingAct.class);
            tap(activity.findViewById(ResIdHolderD.btn_add));
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("addQuick"))
                    .getDialog().getWindow().getDecorView();
            shown((EditText) dialog.findViewById(ViewIds.edContent)).setText("Welcome in!");
            tap(dialog.findViewById(ViewIds.btnConfirm));
            ListView list = activity.findViewById(ResIdHolderD.list_container);
            for (int i = 0; i < 3000 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shown(list.getChildAt(0)).performLongClick();
            ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            shadowOf(Looper.getMainLooper()).idle();
            options.performItemClick(shown(options.getChildAt(1)), 1, 1);
            for (int i = 0; i < 3000 && list.getAdapter().getCount() > 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
