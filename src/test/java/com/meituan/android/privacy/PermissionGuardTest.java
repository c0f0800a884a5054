package com.meituan.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meituan.android.privacy.impl.permission.PermissionGuardDialogActivity;
import com.meituan.android.privacy.interfaces.PermissionGuardService;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.system.impl.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionGuardTest {
    private final AtomicInteger result = new AtomicInteger(0);
    private final PermissionResultListener listener = new PermissionResultListener() {
        @Override
        public void onResult(String permission, int status) {
            result.set(status);
        }
    };

    // Each test asks for another permission: the guard remembers grants for the whole process.
    private PermissionGuardDialogActivity requestThroughDialog(String permission) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionGuardService guard = Privacy.createPermissionGuard();
        guard.requestPermission(page, permission, "biz_scan", listener);
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(permission, dialog.getStringExtra("permission_id"));
        return Robolectric.buildActivity(PermissionGuardDialogActivity.class, dialog).setup().get();
    }

    @Test
    public void refusingTheRationaleDialogReportsDenied() {
        PermissionGuardDialogActivity dialog = requestThroughDialog("Calendar");
        dialog.findViewById(ViewIds.cancelButton).performClick();
        assertEquals(-9, result.get());
    }

    @Test
    public void agreeingAndGrantingReportsGranted() {
        PermissionGuardDialogActivity dialog = requestThroughDialog("Camera");
        dialog.findViewById(ViewIds.confirmButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, result.get());
    }

    @Test
    public void grantedPermissionIsReportedWithoutDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Privacy.createPermissionGuard().requestPermission(page, "Phone.read", "biz_scan", listener);
        assertEquals(2, result.get());
    }
}
