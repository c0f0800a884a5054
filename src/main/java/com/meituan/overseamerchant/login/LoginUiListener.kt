/*
 * Login UI callbacks: a retry request, and a message that may be null.
 */
package com.meituan.overseamerchant.login

interface LoginUiListener {
    fun onRetry()
    fun onMessage(message: String?)
}
