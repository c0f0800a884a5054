/*
 * Result callback for responses typed as the base merchant result.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.model.entity.MerchantResultDo

interface MerchantResultCallback : ResultCallback<MerchantResultDo>
