/*
 * Adapts a String callback into a white-board subscriber by casting each delivered value to
 * String.
 */
package com.meituan.overseamerchant.rn.modules

import com.meituan.overseamerchant.base.WhiteBoardSubscriber

class FunctionSubscriber(private val func: (data: String) -> Unit) : WhiteBoardSubscriber<Any>() {

    override fun onNext(data: Any?) {
        func.invoke(data as String)
    }
}
