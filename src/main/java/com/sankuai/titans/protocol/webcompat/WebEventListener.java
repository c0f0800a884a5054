/*
 * Empty marker interface that CompatWebView accepts in setWebEventListener.
 */
package com.sankuai.titans.protocol.webcompat;

public interface WebEventListener {
}
