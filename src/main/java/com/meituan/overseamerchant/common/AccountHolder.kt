package com.meituan.overseamerchant.common

import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.epassport.base.datastore.User

/**
 * The signed-in account as the sign-in SDK keeps it.
 */
object AccountHolder {
    val accountInfo: User
        get() = EPassportSdkManager.getAccount()
}
