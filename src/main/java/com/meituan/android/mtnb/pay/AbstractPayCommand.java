/*
 * Starts a payment from a JavaScript call. It parses the message data into PayData with Gson,
 * hands the token and trade number to the subclass's doPay with the activity as context, and
 * returns a short status string. The immediate result is marked 11 on any failure, or 12 once
 * payment has started. The outcome arrives later through the Listener, which builds a separate
 * status-10 result carrying the request's handler id and passes it to toNotify.
 */
package com.meituan.android.mtnb.pay;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public abstract class  AbstractPayCommand extends JsAbstractWebviewCodeCommand {
	/**
	 * Kept as a field so the listener, which may run after onExecute returns, can still read the
	 * handler id.
	 */
	PayData payData;
	@Override
	protected Object onExecute(JsNativeCommandResult response) {
		String r;
		JsNativeBridge jsBridge = getJsBridge();
		// 11 marks every early exit and is replaced by 12 only after doPay is called.
		response.setStatus(11);
		if(jsBridge==null) {
			r="jsBridge null";
		}
		else {
			// Parse errors are swallowed, leaving payData unchanged: null unless an earlier parse
			// on this instance set it.
			try {
				payData = new Gson().fromJson(
						message.getData(), PayData.class);
			} catch (Exception e) {}
			if(payData==null) {
				 r="payData null";
			}
			else {
				Activity activity = jsBridge.getActivity();
				if(activity==null) {
					r="activity null";
				}
				else {
					Listener payListener=new Listener() {
						@Override
						public void onPayResult(boolean isSuccess, String message) {
							JsNativeCommandResult result=new JsNativeCommandResult();
							PayResponse payResponse=new PayResponse();
							result.setHandlerId(payData.getHandlerId());
							// The response starts at status 1, failure with a message. On success
							// it becomes 0, and the message moves into data.
							payResponse.setStatus(1);
							result.setStatus(10);
							if(isSuccess) {
								payResponse.setStatus(0);
								payResponse.setData(message);
							}
							else {
								payResponse.setMessage(message);
							}
							toNotify(result, payResponse);
						}
					};
					// Response status 12 marks payment as in progress. PayResponseHandler skips
					// it, so the page hears back only through the listener's later result.
					doPay(payData.getPayToken(),payData.getTradeNumber(),payListener,activity);
					response.setStatus(12);
					r = "paying";
				}
			}
		}
		return r;
	}

	/**
	 * Subclasses carry out the payment and report through listener.onPayResult, the only path that
	 * sends the outcome back to JavaScript.
	 */
	protected abstract void doPay(String payToken,String tradeNumber,Listener listener,Context context);
	
	/**
	 * 支付命令传递参数
	 *
	 */
	public static class PayData {
		String payToken;
		String tradeNumber;
		String handlerId;
		long order;
		String url;
		public long getOrder() {
			return order;
		}
		public void setOrder(long order) {
			this.order = order;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getHandlerId() {
			return handlerId;
		}
		public void setHandlerId(String handlerId) {
			this.handlerId = handlerId;
		}
		public String getPayToken() {
			return payToken;
		}
		public void setPayToken(String payToken) {
			this.payToken = payToken;
		}
		public String getTradeNumber() {
			return tradeNumber;
		}
		public void setTradeNumber(String tradeNumber) {
			this.tradeNumber = tradeNumber;
		}
	}

	/**
	 * 支付命令返回数据
	 *
	 */
	public static class PayResponse {
		int status;
		String message;
		String data;
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
	}

	public interface Listener {
		void onPayResult(boolean isSuccess,String message);
	}

}
