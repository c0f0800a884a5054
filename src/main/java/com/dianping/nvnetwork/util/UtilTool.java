package com.dianping.nvnetwork.util;

import android.text.TextUtils;

public class UtilTool {
	private static final String HTTPS="https://";
	private static final String httpProtocol="http://";

	public static boolean isHttps(String item){
		boolean isHttps=false;
		if(!TextUtils.isEmpty(item)&&item.startsWith(HTTPS)){
			  isHttps=true;
		}
		return isHttps;
	}

	/**
	 * 判断URL是否为http或https协议
	 */
	public static boolean isHttpProtocol(String item){
		boolean isHttps=false;
		if(!TextUtils.isEmpty(item)&&(item.startsWith(HTTPS)||item.startsWith(httpProtocol))){
			isHttps=true;
		}
		return isHttps;
	}
}
