/*
 * Starts an asynchronous location lookup for a web page and later answers it with either the
 * lookup result or a timeout. onExecute parses the message data into GetLocationData, optionally
 * arms a Timer, and hands a Listener to the subclass's doGetLocation. Its return value is only an
 * error note or a pending note. The listener and the timeout task both lock this command instance,
 * and the flag set by the timeout makes a later callback return without notifying.
 */
package com.meituan.android.mtnb.geo;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractGetLocationCommand extends JsAbstractWebviewCodeCommand {
	private boolean flag = false;
	/**
	 * Non-null while a timeout is pending. Whichever of the callback or the timeout runs first
	 * cancels it and resets it to null.
	 */
	private Timer timer;
	private GetLocationData getLocationData;

	@Override
	protected Object onExecute(final JsNativeCommandResult jsNativeCommandResult) {
		final JsNativeBridge jsNativeBridge = getJsBridge();
		// Cleared first so that a parse failure, swallowed by the empty catch, leaves null and
		// reports getLocationData null instead of reusing an earlier call's data.
		getLocationData = null;
		try {
			Gson gson = new Gson();
			getLocationData = gson.fromJson(this.message.getData(), GetLocationData.class);
		} catch (Exception e) {
		}
		// Status 11 marks every early-exit path. Only a started lookup switches it to 12.
		jsNativeCommandResult.setStatus(11);
		String errorMsg = null;
		if (getLocationData == null) {
			errorMsg = "getLocationData null";
		} else if (jsNativeBridge == null) {
			errorMsg = "jsBridge null";
		} else {
			Activity activity = jsNativeBridge.getActivity();
			if (activity == null) {
				errorMsg = "activity null";
			} else {
				// A timeout of zero or less arms no timer, so the page waits only on
				// doGetLocation. A missing timeout field is read as 0.
				if (getLocationData.getTimeout() > 0) {
					checkTimeOut(getLocationData.getTimeout());
				}
				Listener listener = new Listener() {
					@Override
					public void onGetLocationResult(boolean getLocationOk, double latitude, double longitude, double radius,String errorMessage) {
						//已经timeout，什么都不需要处理
						synchronized (AbstractGetLocationCommand.this) {
							if (flag) {
								return;
							}

							//为了保证不重复回调，所以要取消定时器了
							if (timer != null) {
								// Cancelling here stops the timeout task from sending a second
								// answer after this result.
								timer.cancel();
								timer = null;
							}

							JsNativeCommandResult jncr = new JsNativeCommandResult();
							GetLocationResponse response = new GetLocationResponse();
							jncr.setStatus(10);

							if (getLocationOk) {
								response.setStatus(0);
								ResponseData data = new ResponseData();
								data.setLatitude(latitude);
								data.setLongitude(longitude);
								data.setRadius(radius);
								response.setData(data);
							} else {
								response.setStatus(1);
								response.setMessage(errorMessage);
							}
							// Both this path and the timeout notify through toNotify with a fresh
							// result of status 10, separate from the one onExecute received.
							toNotify(jncr, response);
						}

					}
				};
				doGetLocation(listener, activity);
				// Marks the call as pending. GeoResponseHandler returns early on status 12, so
				// that handler does not send the placeholder string to the page.
				jsNativeCommandResult.setStatus(12);
				errorMsg = "getLocation..";
			}
		}
		return errorMsg;
	}

	/**
	 * Schedules sendTimeOutMsg once, with the delay in milliseconds. For example, a timeout of
	 * 3000 fires about three seconds later unless a result cancels it first. If a timer already
	 * exists, no second one is scheduled.
	 */
	private void checkTimeOut(int timeout) {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendTimeOutMsg();
				}
			}, timeout);
		}
	}

	/**
	 * Runs on the Timer thread. It sets flag before notifying, so a callback waiting for the lock
	 * sees it and returns. It then reports status 1 with message timeout.
	 */
	private void sendTimeOutMsg() {
		synchronized (this) {
			flag = true;
			GetLocationResponse response = new GetLocationResponse();
			JsNativeCommandResult jncr = new JsNativeCommandResult();
			response.setStatus(1);
			response.setMessage("timeout");
			jncr.setStatus(10);
			this.toNotify(jncr, response);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Subclasses start the lookup and report through listener.onGetLocationResult. The bridge's
	 * Activity is passed as the Context.
	 */
	protected abstract void doGetLocation(Listener listener,Context context);


	public static class GetLocationData {
		private int timeout;

		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}

		public int getTimeout() {
			return this.timeout;
		}
	}

	public interface Listener {
		void onGetLocationResult(boolean getLocationOk, double latitude, double longitude , double radius,String errorMessage);
	}


	public static class GetLocationResponse {
        int status;
        String message;
        ResponseData data;

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return this.status;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMessage() {
			return this.message;
		}

		public void setData(ResponseData data) {
			this.data = data;
		}

		public ResponseData getData() {
			return this.data;
		}
	}

	public static class ResponseData {
		double latitude;
		double longitude;
		double radius;

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLatitude() {
			return this.latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLongitude() {
			return this.longitude;
		}
		public void setRadius(double radius) {
			this.radius = radius;
		}

		public double getRadius() {
			return this.radius;
		}
	}
}
