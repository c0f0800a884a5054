/*
 * Lists the devices tied to an SSO identity and lets the user delete them. On create it tries to
 * reuse an sso id cached encrypted in preferences. If none is stored, or it decrypts to empty, it
 * runs an authorization flow whose token becomes the id; the list is then loaded and the encrypted
 * token is cached off the main thread. The presenter reports back through the DeviceListView
 * callbacks: showDevices builds the adapter, a device click sends its id to the presenter, and a
 * completed delete trims the adapter, falling back to the empty view when the last device is gone.
 * The toggle button flips the adapter between modes 0 and 1, and every empty or error state
 * rebinds the retry view.
 */
package com.meituan.ssologin.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.AuthorizationLauncher;
import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.callback.BaseLoginCallback;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.presenter.DevicePresenter;
import com.meituan.ssologin.utils.AesCrypto;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.StatusBarUtil;
import com.meituan.ssologin.view.adapter.DeviceListAdapter;
import com.meituan.ssologin.view.api.DeviceListView;
import com.meituan.ssologin.view.widget.DividerItemDecoration;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class DeviceManagementActivity extends SsoBaseActivity implements DeviceListView {
  private RecyclerView deviceList;
  private DeviceListAdapter deviceAdapter;
  private DevicePresenter presenter;
  private DialogHelper loading;
  private TextView statusText;
  private View backView;
  private TextView toggleButton;
  private DividerItemDecoration divider;
  /**
   * 0 shows the edit label and 1 the done label; the value is passed to the adapter on each
   * toggle.
   */
  private int viewMode = 0;
  private AesCrypto cipher;
  /**
   * Token from authorization or from the decrypted cache; both loading and deleting pass it to the
   * presenter.
   */
  private String ssoId;
  private View emptyView;
  private View retryView;

  /**
   * Each call launches a fresh authorization; on success the list loads at once while encryption
   * and caching run separately, so a caching failure is only logged and does not affect what is
   * shown.
   */
  private void requestSsoId() {
    AuthorizationLauncher.launch(DeviceManagementActivity.this, "com.sankuai.it.iam.iamdc", new BaseLoginCallback() {
      @Override
      public void onSuccess(String token, String jsrToken) {
        DeviceManagementActivity.this.ssoId = token;
        presenter.loadDeviceList(DeviceManagementActivity.this.ssoId);
        // 加密 ssoid 后缓存到本地
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {

          @Override
          public void subscribe(ObservableEmitter<String> e) throws Exception {
            // Encryption runs on the io scheduler; an empty result becomes an error, so nothing
            // empty is written to preferences.
            String encrypted = cipher.encrypt(ssoId);
            if (!TextUtils.isEmpty(encrypted)) {
              e.onNext(encrypted);
            } else {
              e.onError(new Throwable("ssoid加密失败"));
            }
          }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
              @Override
              public void accept(String s) throws Exception {
                if (!TextUtils.isEmpty(s)) {
                  // Stored under the same key that restoreSsoId reads on the next launch.
                  PreferenceHelper.getInstance().putString("device_management_key_sso", s);
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                CommonUtils.logException(throwable);
              }
            });
      }

      @Override
      public void onError(int code, String message) {
        // An authorization failure shows its message in the empty view and makes retry start
        // authorization again.
        emptyView.setVisibility(View.VISIBLE);
        statusText.setText(message);
        retryView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            requestSsoId();
          }
        });
      }
    });
  }

  private void bindViews() {
    backView = findViewById(IdRes2.back_layout);
    retryView = findViewById(IdRes2.retry_layout);
    statusText = findViewById(IdRes2.status_text);
    toggleButton = findViewById(IdRes2.toggle_button);
    emptyView = findViewById(IdRes2.empty_layout);
    deviceList = findViewById(IdRes2.recycler_view);
    // Only the layout manager is set here; the adapter is attached later, in showDevices.
    deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
  }

  private void updateToggleText(int mode) {
    if (mode == 0) {
      toggleButton.setText(StringRes2.toggle_edit);
    } else {
      toggleButton.setText(StringRes2.toggle_done);
    }
  }

  @Override
  public void onDeviceRemoveFailed(String deviceId) {
    Toast.makeText(DeviceManagementActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
    CommonUtils.logWithClassTag(DeviceManagementActivity.this, "设备列表删除设备成功");
    if (deviceAdapter != null) {
      deviceAdapter.removeDevice(deviceId);
    }
    // Removing the last device hides the toggle, removes the divider and shows the empty view;
    // retry here reloads with the current ssoId rather than authorizing again.
    if (deviceAdapter != null && deviceAdapter.getItemCount() == 0) {
      toggleButton.setVisibility(View.GONE);
      try {
        int itemDecorationCount = deviceList.getItemDecorationCount();
        // The count check avoids removing a decoration that was never added; Errors from these
        // calls are logged.
        if (itemDecorationCount != 0) {
          deviceList.removeItemDecoration(divider);
        }
      } catch (Error e) {
        CommonUtils.logException(e);
      }
      emptyView.setVisibility(View.VISIBLE);
      statusText.setText("设备列表暂无数据");
      retryView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          presenter.loadDeviceList(ssoId);
        }
      });
    }
  }

  @Override
  public void onDeviceListEmpty() {
    // An empty list triggers a new authorization, which then reloads the list with the fresh
    // token.
    requestSsoId();
  }

  @Override
  public void onDeviceListError(int code, String message) {
    CommonUtils.logWithClassTag(DeviceManagementActivity.this, "获取设备列表失败 失败信息" + message);
    // Unlike the empty state after a delete, retry here goes back through authorization rather
    // than just reloading.
    emptyView.setVisibility(View.VISIBLE);
    statusText.setText(message);
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestSsoId();
      }
    });
  }

  @Override
  public void onDeviceRemoveError(int code, String message) {
    CommonUtils.logWithClassTag(DeviceManagementActivity.this, "设备列表删除设备失败");
    Toast.makeText(DeviceManagementActivity.this, "删除失败:" + message, Toast.LENGTH_SHORT).show();
  }

  public void bindListeners() {
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The value flips between 0 and 1; the label and the adapter are updated from the same
        // value, so they stay in step.
        if (viewMode == 0) {
          viewMode = 1;
        } else {
          viewMode = 0;
        }
        updateToggleText(viewMode);
        if (deviceAdapter != null) {
          deviceAdapter.setMode(viewMode);
        }
      }
    });
  }

  public void restoreSsoId() {
    // The empty default makes a missing entry take the authorization path.
    String sso = PreferenceHelper.getInstance().getString("device_management_key_sso", "");
    if (TextUtils.isEmpty(sso)) {
      requestSsoId();
    } else {
      // A value that decrypts to empty also falls back to authorization, and the event is logged.
      String decrypted = cipher.decrypt(sso);
      if (!TextUtils.isEmpty(decrypted)) {
        ssoId = decrypted;
        presenter.loadDeviceList(ssoId);
      } else {
        requestSsoId();
        CommonUtils.logWithClassTag(DeviceManagementActivity.this, "解密DeviceManagement ssoid得到空值");
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBarColor(this, getResources().getColor(ColorRes2.status_bar_color), 0);
    setContentView(LayoutRes2.activity_device_management);
    loading = new DialogHelper(this);
    presenter = new DevicePresenter(this);
    cipher = new AesCrypto();
    divider = new DividerItemDecoration(this);
    bindViews();
    // restoreSsoId uses the presenter, the cipher and the bound views, so it must run after all
    // three are set up.
    restoreSsoId();
    bindListeners();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Asks the presenter to dispose its work and closes any open dialogs when the screen is
    // destroyed.
    presenter.disposeAll();
    loading.dismissDialogs();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dialogs are also dismissed on stop, so none stay open while the screen is hidden.
    loading.dismissDialogs();
  }

  @Override
  public void showDevices(List<DeviceListResponse.DeviceInfo> devices) {
    CommonUtils.logWithClassTag(DeviceManagementActivity.this, "获取设备列表失成功");
    if (devices != null && devices.size() > 0) {
      // A new adapter is built on each load; clicking a device passes its id, together with ssoId,
      // to deleteDevice.
      deviceAdapter = new DeviceListAdapter(devices, new DeviceListAdapter.OnDeviceClickListener() {
        @Override
        public void onDeviceClick(int position, DeviceListResponse.DeviceInfo deviceInfo) {
          presenter.deleteDevice(ssoId, deviceInfo.getDeviceId());
        }
      });
      deviceList.setAdapter(deviceAdapter);
      try {
        int itemDecorationCount = deviceList.getItemDecorationCount();
        // The first load adds the divider; later loads only invalidate it, so a second copy is
        // never added.
        if (itemDecorationCount == 0) {
          deviceList.addItemDecoration(divider);
        } else {
          deviceList.invalidateItemDecorations();
        }
      } catch (Error e) {
        CommonUtils.logException(e);
      }
      emptyView.setVisibility(View.GONE);
      toggleButton.setVisibility(View.VISIBLE);
    } else {
      CommonUtils.logWithClassTag(DeviceManagementActivity.this, "获取设备列表失成功，但无数据");
      toggleButton.setVisibility(View.GONE);
      try {
        int itemDecorationCount = deviceList.getItemDecorationCount();
        if (itemDecorationCount != 0) {
          deviceList.removeItemDecoration(divider);
        }
      } catch (Error e) {
        CommonUtils.logException(e);
      }
      emptyView.setVisibility(View.VISIBLE);
      statusText.setText("设备列表暂无数据");
      retryView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          requestSsoId();
        }
      });
    }
  }

  @Override
  public void showProgress() {
    loading.showProgress("请稍候");
  }

  @Override
  public void hideProgress() {
    loading.dismissLoading();
  }

  @Override
  public void needDegraded() {
  }
}
