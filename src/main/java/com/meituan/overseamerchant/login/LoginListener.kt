/*
 * Reports the login outcome to an observer, with the activity, which may be null, and a token
 * model or error.
 */
package com.meituan.overseamerchant.login

import android.support.v4.app.FragmentActivity

import com.meituan.epassport.base.network.model.TokenBaseModel

interface LoginListener {
    fun onLoginSuccess(activity: FragmentActivity?, model: TokenBaseModel?)

    fun onLoginFailure(activity: FragmentActivity?, error: Throwable?)
}
