/*
 * Loads and deletes devices for a DeviceListView. Each request is composed through RxHelper with
 * the view, screened by a shared filter, and subscribed with a KNetObserver whose subscription
 * goes into the inherited disposables. The filter catches status 401 before any observer sees it:
 * it calls onDeviceListEmpty and drops the response, so that case reports no timing. Other
 * responses record timing with SsoCatReporter and go to the view by status, with -1 standing in
 * for transport failures.
 */
package com.meituan.ssologin.presenter;

import android.os.SystemClock;

import com.meituan.ssologin.biz.api.DeviceApi;
import com.meituan.ssologin.biz.impl.DeviceApiImpl;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.DeviceListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

public class DevicePresenter extends BasePresenter {

	private DeviceListView view;
	private DeviceApi deviceService;

	public DevicePresenter(DeviceListView listView) {
		this.view = listView;
		this.deviceService = new DeviceApiImpl();
	}

	/**
	 * callback is passed straight to queryDevices. On status 200 the devices from the response
	 * data are shown, and other statuses take their code and message from the response's error
	 * object.
	 */
	public void loadDeviceList(String callback) {
		final long startTime = SystemClock.uptimeMillis();
		deviceService.queryDevices(callback).compose(RxHelper.<DeviceBaseResponse<DeviceListResponse>>singleModeThread(view))
				.filter(buildAuthFilter(view))
				.subscribe(new KNetObserver<DeviceBaseResponse<DeviceListResponse>>() {
					@Override
					public void onResult(DeviceBaseResponse<DeviceListResponse> deviceBaseResponse) {
						SsoCatReporter.reportTiming("sso_get_device_list", deviceBaseResponse.getStatus(),
								startTime);
						if (deviceBaseResponse.getStatus() == 200) {
							view.showDevices(deviceBaseResponse.getData().getDevices());
						} else {
							view.onDeviceListError(deviceBaseResponse.getError().getCode(), deviceBaseResponse
									.getError().getMessage());
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						SsoCatReporter.reportTiming("sso_get_device_list", 3, startTime);
						// Transport failures reach the view as code -1 with the raw error message.
						view.onDeviceListError(-1, errorMessage);
					}

					@Override
					public void onStart(Disposable d) {
						disposables.add(d);
					}
				});
	}

	public void deleteDevice(final String token, final String key) {
		final long startTime = SystemClock.uptimeMillis();
		deviceService.deleteDevice(token, key).compose(RxHelper.<DeviceBaseResponse<DeleteDeviceResponse>>singleModeThread
				(view)).filter(buildAuthFilter(view)).subscribe(
				new KNetObserver<DeviceBaseResponse<DeleteDeviceResponse>>() {
					@Override
					public void onResult(DeviceBaseResponse<DeleteDeviceResponse> deleteResponse) {
						SsoCatReporter.reportTiming("sso_device_delete", deleteResponse.getStatus(), startTime);
						if (deleteResponse.getStatus() == 200) {
							view.onDeviceRemoveFailed(key);
						} else {
							// For a non-200 delete, the message comes from the data object rather
							// than from the error object that loadDeviceList reads.
							view.onDeviceRemoveError(deleteResponse.getStatus(), deleteResponse.getData().getMsg());
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						SsoCatReporter.reportTiming("sso_device_delete", 3, startTime);
						view.onDeviceRemoveError(-1, errorMessage);
					}

					@Override
					public void onStart(Disposable d) {
						disposables.add(d);
					}
				});
	}

	/**
	 * Built per call around the given view. It returns false only for status 401, which removes
	 * the item from the stream after telling the view, and lets every other status through.
	 * Example: a delete answered with 401 ends in onDeviceListEmpty, not onDeviceRemoveError, and
	 * reportTiming is never reached.
	 */
	private Predicate<DeviceBaseResponse> buildAuthFilter(final DeviceListView view) {
		return new Predicate<DeviceBaseResponse>() {
			@Override
			public boolean test(DeviceBaseResponse deleteDeviceResponse) {
				if (deleteDeviceResponse.getStatus() == 401) {
					view.onDeviceListEmpty();
					return false;
				}
				return true;
			}
		};
	}
}
