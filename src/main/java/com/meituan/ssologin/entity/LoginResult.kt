/*
 * Carries a login outcome in private fields set only by its constructors: both set ssoid,
 * ba_client_id and account; only the six-argument one sets the other three.
 */
package com.meituan.ssologin.entity

class LoginResult {


    private lateinit var ssoid: String
    private var firstLoginType: String? = null
    /**
     * The short constructor keeps this at 0; the long one may store null here.
     */
    private var ssoIdExpireTime: Long? = 0
    private var extra: String? = null
    private lateinit var ba_client_id: String

    private var account: String? = null

    constructor(ssoid: String, ba_client_id: String, account: String?) {
        this.ssoid = ssoid
        this.ba_client_id = ba_client_id
        this.account = account
    }

    constructor(
        ssoid: String,
        ba_client_id: String,
        account: String?,
        firstLoginType: String?,
        ssoIdExpireTime: Long?,
        extra: String?
    ) {
        this.ssoid = ssoid
        this.ba_client_id = ba_client_id
        this.account = account
        this.firstLoginType = firstLoginType
        this.ssoIdExpireTime = ssoIdExpireTime
        this.extra = extra
    }
}
