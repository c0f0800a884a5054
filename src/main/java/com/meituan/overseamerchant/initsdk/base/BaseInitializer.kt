/*
 * Gives initializer subclasses protected access to the application they set up.
 */
package com.meituan.overseamerchant.initsdk.base

import com.meituan.overseamerchant.base.OsmMerchantApplication

abstract class BaseInitializer(protected val application: OsmMerchantApplication)
