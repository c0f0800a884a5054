/*
 * Shared singleton token plugin callback that adds no behaviour of its own.
 */
package com.meituan.overseamerchant.login

import com.meituan.epassport.base.plugins.callbacks.TokenPluginCallback

object LoginCallbacks : TokenPluginCallback()
