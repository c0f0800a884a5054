/*
 * Builds a POST request that sends a message, turning each non-null field into a key/value pair in
 * the body and decoding the reply as a SimpleMsg. The fields are plain public slots filled in
 * before createRequest is called, and nothing is validated here.
 */
package com.dianping.apimodel;

import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.parrot.parrotlib.Parrot;

import java.util.ArrayList;
import java.util.List;

public final class SendMessageRequest {

	public Integer userFirst;
	public Integer appType;
	public Integer type;
	public String shopId;
	public String userId;
	public String message;
	public Integer shopType;
	public String extraData;
	public String context;
	public String source;
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_sendmessage.bin";

	/**
	 * Pairs are added in field order, so with userId "u1" and message "hi" set the array is
	 * userid, u1, message, hi; keys stay at even indexes because each branch adds exactly two
	 * entries.
	 */
	public MApiRequest<SimpleMsg> createRequest() {
		// alternating key/value pairs for the POST body
		List<String> args = new ArrayList<String>();
		
		if(userFirst != null) {
			args.add("userfirst");
			args.add(userFirst.toString());
		}
		if(appType != null) {
			args.add("apptype");
			args.add(appType.toString());
		}
		if(type != null) {
			args.add("type");
			args.add(type.toString());
		}
		if(shopId != null) {
			args.add("shopid");
			args.add(shopId);
		}
		if(userId != null) {
			args.add("userid");
			args.add(userId);
		}
		if(message != null) {
			args.add("message");
			args.add(message);
		}
		if(shopType != null) {
			args.add("shoptype");
			args.add(shopType.toString());
		}
		if(extraData != null) {
			args.add("extradata");
			args.add(extraData);
		}
		if(context != null) {
			// The context field is sent under the short key cx, not under its field name.
			args.add("cx");
			args.add(context);
		}
		if(source != null) {
			args.add("source");
			args.add(source);
		}
		
		return MApiSecureRequest.createPost(url, SimpleMsg.DECODER, args.toArray(new String[args.size()]));
	}
}
