package com.meituan.ssologin.entity

import java.io.Serializable

/**
 * One verification factor the server offers (code such as "sms" or "email", its name and icon
 * URL); passed between screens in intent extras, hence Serializable.
 */
data class AuthFactor(var code: String? = null, var name: String? = null, var icon: String? = null) : Serializable
