/*
 * Declares no methods; implementing it adds only a type.
 */
package com.sankuai.titans.protocol.webcompat.jshost;

public interface JsHostFeature {
}
