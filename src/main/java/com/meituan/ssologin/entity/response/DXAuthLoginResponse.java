/*
 * Declares no fields or methods, so instances carry no response data.
 */
package com.meituan.ssologin.entity.response;

public class DXAuthLoginResponse {
}
