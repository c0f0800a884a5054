/*
 * Shows an explanation dialog before a runtime permission request. launch starts it with
 * permission and business ids; onCreate binds views and reads those extras. It then fetches the
 * pending result callback from PermissionRequestHelper and the permission from PermissionGuard,
 * fills in the texts and animates the dialog in. Cancel reports -9 and records a denial, while
 * confirm records an allowance and asks the system, whose answer is reported as 2 or -10 before
 * finishing. resultReported makes onDestroy report -17 only when nothing else was reported, and
 * decisions are saved to PermissionRecordStore on a background executor.
 */
package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.privacy.impl.config.ConfigManager;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.PermissionRequester;
import com.meituan.android.privacy.interfaces.def.permission.PermissionResultHandler;
import com.meituan.android.privacy.system.impl.AnimIds;
import com.meituan.android.privacy.system.impl.DrawableIds;
import com.meituan.android.privacy.system.impl.LayoutIds;
import com.meituan.android.privacy.system.impl.ViewIds;
import com.sankuai.android.jarvis.ThreadManager;

public class PermissionGuardDialogActivity extends Activity implements View.OnClickListener {
    private final String className;
    private String dialogType;
    /**
     * Only flips the toggle icon between two drawables; nothing else here reads it.
     */
    private boolean expanded;
    /**
     * Set by finishWithResult so onDestroy does not send a second result.
     */
    private boolean resultReported;
    private FrameLayout maskLayout;
    private LinearLayout dialogLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleText;
    private TextView messageText;
    private TextView detailText;
    private ImageView iconView;
    private RelativeLayout toggleLayout;
    private ImageView toggleIcon;
    private String permissionId;
    private String businessId;
    private PermissionRequester permissionHandler;
    private PermissionResultListener callback;
    private PermissionGuard permissionGuard;
    private AbstractPermission permission;

    public PermissionGuardDialogActivity() {
        this.className = PermissionGuardDialogActivity.class.getSimpleName();
        this.dialogType = "";
        this.expanded = false;
        this.resultReported = false;
    }

    private void bindData() {
        // Without business info the title and detail keep whatever the layout provides; the detail
        // text is built from the permission label.
        final ConfigManager.BusinessInfo biz = ConfigManager.getInstance(this).getBusinessInfo(this.businessId);
        if (biz != null) {
            this.titleText.setText(biz.title);
            this.detailText.setText(biz.getReason(this.permission.getLabel()));
        }
        this.messageText.setText(this.permission.getRationaleText());
        this.permissionGuard.getInitConfig();
        // The entry animation starts only after all texts are set.
        this.playEntryAnimation();
    }

    private void finishWithResult(final int statusCode, final boolean needFinish) {
        // Marked first so onDestroy later sees that a result was already sent.
        this.resultReported = true;
        this.permissionHandler.reportResult(this.businessId, this.permissionId, this.callback, statusCode, -1);
        // Cancel passes false because hideDialog finishes the activity when the mask exit
        // animation ends.
        if (needFinish) {
            this.finish();
        }
    }

    private void hideDialog(final boolean needFinish) {
        if (this.dialogLayout != null && this.maskLayout != null) {
            // Only a finishing hide animates the mask out; confirm leaves the mask on screen
            // behind the system permission prompt.
            if (needFinish) {
                final Animation anim = AnimationUtils.loadAnimation(this, AnimIds.maskExit);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        if (needFinish) {
                            PermissionGuardDialogActivity.this.finish();
                        }
                    }
                });
                this.maskLayout.startAnimation(anim);
            }
            // The dialog exit always runs and ends by removing the dialog.
            final Animation outroAnim = AnimationUtils.loadAnimation(this, AnimIds.dialogExit);
            outroAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    if (PermissionGuardDialogActivity.this.dialogLayout != null) {
                        // View.GONE, so the hidden dialog takes no layout space.
                        PermissionGuardDialogActivity.this.dialogLayout.setVisibility(View.GONE);
                    }
                }
            });
            this.dialogLayout.startAnimation(outroAnim);
        }
    }

    /**
     * The dialog and mask start INVISIBLE so the entry animation listeners can reveal them;
     * cancel, confirm and the toggle row all route to onClick.
     */
    private void bindViews() {
        (this.dialogLayout = (LinearLayout) this.findViewById(ViewIds.dialogLayout)).setVisibility(View.INVISIBLE);
        (this.maskLayout = (FrameLayout) this.findViewById(ViewIds.maskLayout)).setVisibility(View.INVISIBLE);
        (this.cancelButton = (TextView) this.findViewById(ViewIds.cancelButton)).setOnClickListener(this);
        (this.confirmButton = (TextView) this.findViewById(ViewIds.confirmButton)).setOnClickListener(this);
        this.titleText = (TextView) this.findViewById(ViewIds.titleText);
        this.messageText = (TextView) this.findViewById(ViewIds.messageText);
        this.detailText = (TextView) this.findViewById(ViewIds.detailText);
        this.iconView = (ImageView) this.findViewById(ViewIds.iconView);
        (this.toggleLayout = (RelativeLayout) this.findViewById(ViewIds.toggleLayout)).setOnClickListener(this);
        this.toggleIcon = (ImageView) this.findViewById(ViewIds.toggleIcon);
    }

    private void readIntentExtras(final Intent intent) {
        // Absent extras leave the fields null.
        try {
            this.permissionId = intent.getStringExtra("permission_id");
            this.businessId = intent.getStringExtra("business_id");
            this.dialogType = intent.getStringExtra("dialog_type");
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    private void reportResult(final int state) {
        // Runs off the main thread because forBusiness reads the stored record synchronously; the
        // state is saved under the permission label for this business.
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PermissionRecordStore.getInstance(PermissionGuardDialogActivity.this.getApplicationContext()).forBusiness(PermissionGuardDialogActivity.this.businessId).updateState(PermissionGuardDialogActivity.this.permission.getLabel(), state);
            }
        });
    }

    /**
     * Dialog and mask animate in together, and each view is revealed when its own animation
     * starts.
     */
    private void playEntryAnimation() {
        if (this.dialogLayout == null || this.maskLayout == null) {
            return;
        }
        final Animation contentAnim = AnimationUtils.loadAnimation(this, AnimIds.dialogEnter);
        contentAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                // The view is shown only while still INVISIBLE.
                if (PermissionGuardDialogActivity.this.dialogLayout != null && PermissionGuardDialogActivity.this.dialogLayout.getVisibility() == View.INVISIBLE) {
                    PermissionGuardDialogActivity.this.dialogLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }
        });
        this.dialogLayout.startAnimation(contentAnim);
        final Animation maskAnim = AnimationUtils.loadAnimation(this, AnimIds.maskEnter);
        maskAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                if (PermissionGuardDialogActivity.this.maskLayout != null && PermissionGuardDialogActivity.this.maskLayout.getVisibility() == View.INVISIBLE) {
                    PermissionGuardDialogActivity.this.maskLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }
        });
        this.maskLayout.startAnimation(maskAnim);
    }

    private void loadPermission() {
        // With no pending callback there is no one to answer, so the activity finishes without
        // reporting; an unknown permission id reports -8 instead.
        this.permissionHandler = PermissionRequestHelper.getInstance();
        if ((this.callback = this.permissionHandler.getPermissionCallback()) == null) {
            this.finish();
            return;
        }
        this.permissionGuard = PermissionGuard.InstanceHolder.instance;
        this.permission = this.permissionGuard.getPermission(this.permissionId);
        if (this.permission == null) {
            this.finishWithResult(-8, true);
            return;
        }
        this.bindData();
    }

    public static void launch(final Context context, final String biz, final String businessId, final String permissionId) {
        try {
            // Implicit VIEW intent limited to the caller's package.
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. Failures to
            // start are only printed.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://www.app.example/permission/dialog"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("business_id", businessId);
            intent.putExtra("permission_id", permissionId);
            // The dialog type extra carries the biz argument, not the business id.
            intent.putExtra("dialog_type", biz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSystemPermission() {
        if (this.permission == null) {
            this.finishWithResult(-8, true);
            return;
        }
        // The request code 1001 is passed along, but onRequestPermissionsResult does not check it.
        this.permissionHandler.requestActivityPermissions(this, this.permission.getPermissions(), 1001);
    }

    @Override
    public void finish() {
        super.finish();
        // A zero/zero transition suppresses the window animation, leaving only the dialog's own
        // exit animations.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        Integer state;
        // Cancel reports first without finishing, then lets the mask exit animation finish the
        // activity.
        if (id == ViewIds.cancelButton) {
            this.finishWithResult(-9, false);
            this.hideDialog(true);
            state = PermissionRecordStore.STATE_DENIED;
        } else {
            // Taps on anything but the three handled views return without recording.
            if (id != ViewIds.confirmButton) {
                // The toggle only swaps the icon and records no state.
                if (id == ViewIds.toggleLayout) {
                    ImageView imageView;
                    final Resources resources;
                    int icon;
                    if (!this.expanded) {
                        this.expanded = true;
                        imageView = this.toggleIcon;
                        resources = this.getResources();
                        icon = DrawableIds.permissionIconRes;
                    } else {
                        this.expanded = false;
                        imageView = this.toggleIcon;
                        resources = this.getResources();
                        icon = DrawableIds.settingsIconRes;
                    }
                    imageView.setImageDrawable(resources.getDrawable(icon));
                }
                return;
            }
            // Confirm keeps the activity alive for the system prompt and records STATE_ALLOWED
            // now, before the system answer arrives.
            this.hideDialog(false);
            this.requestSystemPermission();
            state = PermissionRecordStore.STATE_ALLOWED;
        }
        this.reportResult(state);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests portrait on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.setContentView(LayoutIds.permissionLayoutRes);
        // Views and extras must both be ready before loadPermission, which needs permissionId and
        // fills the views.
        this.bindViews();
        this.readIntentExtras(this.getIntent());
        this.loadPermission();
    }

    @Override
    protected void onDestroy() {
        // -17 covers a destroy with no earlier result; when loadPermission found no callback,
        // nothing is reported.
        if (!this.resultReported && this.callback != null && this.permissionHandler != null) {
            this.permissionHandler.reportResult(this.businessId, this.permissionId, this.callback, -17, -1);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; consuming it leaves the buttons as the only way out.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A true result from handleRequestResult is reported as 2 and false as -10, and the
        // activity finishes either way.
        this.finishWithResult(PermissionResultHandler.handleRequestResult(this, permissions, grantResults, this.permissionGuard) ? 2 : -10, true);
    }
}
